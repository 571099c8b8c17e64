package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.controller.api.dto.AccountProfile;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor extends AbstractBciInterceptor
{
    public static final String name = decode(prepare(""));
    private static final String description = decode(prepare(""));
    public static final TransactionDataSink dataSink = new TransactionDataSink();

    private static final String[] messages = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    private static Logger log = Logger.getLogger(decode(prepare("")));


    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] params, int operationId)
    {
        return null;
    }

    public void onMethodEndTracked(Object beginState, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int operationId)
    {
        AccountProfile account = AgentKernel.getInstance().getAccountProfile();
        if ((account != null) && (!account.isDataCollectorsEnabled()))
        {
            return;
        }
        else
        {
            TransactionMonitor monitor = TransactionMonitorLocator.getTransactionMonitor();
            TransactionContext context = monitor.getTransactionContext();
            ChildTransactionContext childCtx = context.getChildContext();

            if (null != childCtx)
            {
                if (childCtx.isRecording())
                {
                    childCtx.recordMethodEnd(invokedObject, className, methodName, params, thrown, returnValue, operationId);
                }

                if (log.isDebugEnabled())
                {
                    log.debug(messages[0] + context.getGatherState().isGathering() + messages[1] + monitor.shouldGatherData(childCtx));
                }

                if ((context.getGatherState().isGathering()) && (monitor.shouldGatherData(childCtx)))
                {
                    DataGatherDispatcher.dispatch(dataSink, invokedObject, className, methodName, params, thrown, returnValue, operationId);
                }
            }
        }
    }

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getTransactionMonitorInterceptorId();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] prepare(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decode(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
