package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

/**
 * Web service exit point that builds the call details from the invoked object.
 */
public class WebServiceExitPoint2 extends AbstractWebServiceExitPoint
{
    private static final String name = decode("");

    private static final String description = decode("");

    @Override
    protected ExitCallContext resolveCallDetails(MethodExecutionEnvironment executionEnvironment)
    {
        if (executionEnvironment.getInvokedObject() == null)
        {
            return null;
        }
        return new WebServiceRequestInfo(executionEnvironment);
    }

    @Override
    protected ExitCall createExitCallFromDetails(MethodExecutionEnvironment executionEnvironment, ExitCallContext callContext)
    {
        return new WebServiceRequestInterceptor(executionEnvironment, callContext);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    // Strings are stored XOR-obfuscated and decoded at class initialization.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
