package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class EsbExitPoint extends AbstractExitCallDetector
{
    private static final String displayName = decode(prepare(""));

    private static final String identifyingKey = decode(prepare(""));

    private static final String[] messages = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    private static final Logger logger = Logger.getLogger(decode(prepare("")));

    public EsbExitPoint()
    {
    }

    @Override
    public String[] createValueArray()
    {
        if (logger.isTraceEnabled())
        {
            logger.trace(messages[1]);
        }
        return null;
    }

    @Override
    public String getRuntimeValue(BackendProperty sp, ExitCallContext params, Object key)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace(messages[0]);
        }
        return null;
    }

    @Override
    public String getOldFashionedCacheKey(ExitCallContext params, Object key)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace(messages[2]);
        }
        return null;
    }

    @Override
    public void detectExitCall(Object target, String className, String methodName, Object[] methodArgs, Throwable error, Object returnValue, ExitCallRequest exitCallRequest, ExitCallContext callContext)
    {
        ((CustomExitPointInterceptor)callContext).setName(displayName);
        super.handleExitCall(target, className, methodName, methodArgs, error, returnValue, callContext, displayName);
    }

    @Override
    protected String generateDisplayName(
        Object target, String className, String methodName, Object[] methodArgs, Throwable error, Object returnValue, ExitCallContext callContext, Map<String, String> exitCallInfo, Map<String, String> overriddenProps
    )
    {
        return displayName;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.ESB;
    }

    @Override
    protected Map<String, String> generateIdentifyingProperties(Object target, String className, String methodName, Object[] methodArgs, Throwable error, Object returnValue, ExitCallContext callContext)
        throws Exception
    {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put(identifyingKey, displayName);
        return ret;
    }

    // Strings are stored XOR-obfuscated and decoded at class initialization.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
