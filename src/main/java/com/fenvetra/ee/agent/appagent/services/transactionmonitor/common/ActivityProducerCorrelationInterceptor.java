package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AsyncProcessingTimeMetric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallEntryState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContextHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityDefinition;
import org.apache.log4j.Logger;

/**
 * Correlates activity producer calls with their consumers within the same JVM.
 */
public class ActivityProducerCorrelationInterceptor extends AbstractBciInterceptor
{
    private static final String[] decodedStrings;
    private static final Logger logger;
    public static final String interceptorName;
    public static final String interceptorDescription;

    @Override
    public Object onMethodBeginTracked(Object clazz, String className, String methodName, Object[] args, int index)
    {
        try
        {
            InterceptorOptions interceptor = CustomActivityInvoker.findInterceptorAt(index);
            interceptActivity(interceptor, clazz, className, methodName, args, null, null, index, false);
    }
        catch (Throwable e)
       {
        getLogger().error(decodedStrings[0], e);
        }

        return null;
    }

    @Override
    public void onMethodEndTracked(Object clazz, Object returnValue,
                                   String className, String methodName, Object[] args, Throwable throwable,
                                   Object extra, int index)
    {
        try
        {
            InterceptorOptions interceptor = CustomActivityInvoker.findInterceptorAt(index);
        interceptActivity(interceptor, returnValue, className, methodName, args, throwable, extra, index, true);
    }
        catch (Throwable e)
    {
        getLogger().error(decodedStrings[10], e);
    }
    }

    protected void interceptActivity(InterceptorOptions interceptor, Object returnValue,
                                     String className, String methodName,
                                     Object[] args, Throwable throwable, Object extra, int index, boolean isOnMethodEnd)
            throws ReflectionException2, ClassNotFoundException
    {
        boolean isDebugEnabled = getLogger().isDebugEnabled();
        if (CustomActivityInvoker.isInternalThread())
        {
            if (isDebugEnabled)
            {
                getLogger().debug(decodedStrings[2] + className + "" + methodName);
            }
            return;
        }


        if (!CustomActivityInvoker.passesActivityFilters(interceptor.getActivityFilters(), returnValue, className, methodName, args, null, null))
        {
            if (isDebugEnabled)
            {
                getLogger().debug(decodedStrings[1] + className + "" + methodName);
            }

            return;
        }

        // Track only on the side of the call the interceptor is configured for
        if (interceptor.isTrackedOnMethodEnd())
        {
            if (!isOnMethodEnd)
            {
                return;
            }
        }
        else
        {
            if (isOnMethodEnd)
            {
                return;
            }
        }
        

        // Skip the activity tracking when there is no current transaction.
        TransactionContext3 txContext = TransactionMonitorService3.getThreadContext();
        TransactionContext2 transactionContext = txContext.getCurrentTransaction();
        if (transactionContext == null)
        {
            Exception e = new Exception(decodedStrings[5]);
            getLogger().debug(decodedStrings[7], e);
            return;
        }
        else if (txContext.findTrackedActivity(returnValue, false) != null)
        {
            getLogger().debug(decodedStrings[9]);
            return;
        }

        ActivityDefinition activityType = interceptor.getActivityDefinition();
        if (transactionContext.getActivityCount() > txContext.getActivityLimit())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(decodedStrings[8] + txContext.getActivityLimit());
            }
            return;
        }

        // First, run the exit call tracking - if any
        if (interceptor.hasExitCall())
        {
        CustomActivityInvoker.runNamedExitCall(activityType, transactionContext, returnValue, className, methodName,
                                                    args, throwable, extra, interceptor, getLogger());
            if (AgentFlags.passCount == 0)
            {
                return;
            }
        }

        // Start the activity
        AsyncTransaction asyncTransaction = CustomActivityInvoker.startActivity(activityType, transactionContext,
                                                                                interceptor, returnValue,
                                                                                className, methodName,
                                                                                args, throwable, extra, getLogger());

        boolean requestDataChanged = ExitCallSupport.applyTransactionFilter(transactionContext);
        if (requestDataChanged)
        {
            ExitCallSupport.applyTransactionSource(transactionContext, asyncTransaction);
        }
        AsyncProcessingTimeMetric asyncProcessingTimeMetric = TransactionContextHelper.getOrCreateContext(transactionContext, asyncTransaction,
                getLogger(), txContext.getConfigChannel(), TransactionMonitorService3.defaultContextSettings);


        CallEntryState entryState = TransactionContextHelper.getOrCreateEntryContext(requestDataChanged, transactionContext, asyncTransaction,
                getLogger(), TransactionMonitorService3.getEntrySettings());

        if (asyncProcessingTimeMetric != null &&
            (asyncProcessingTimeMetric == asyncTransaction.getProcessingTimeMetric()))
        {
            if (isDebugEnabled)
            {
                int id = System.identityHashCode(returnValue);
                getLogger().debug(decodedStrings[4] + asyncTransaction + decodedStrings[6] + className + "" + id + "");
            }

            asyncProcessingTimeMetric.addCount(1);
        }
        if (entryState != null &&
            (entryState == asyncTransaction.getEntryState()))
        {
            if (isDebugEnabled)
            {
                int id = System.identityHashCode(returnValue);
                getLogger().debug(decodedStrings[3] + asyncTransaction + decodedStrings[6] + className + "" + id + "");
            }

            entryState.add(1);
        }

        TransactionContextHelper.attachCurrentTransaction(asyncTransaction);
    }

    protected Logger getLogger()
    {
        return logger;
    }

    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistryBoot.getActivityProducerInProcessCorrelationInterceptorId();
    }

    @Override
    public String getName()
    {
        return interceptorName;
    }

    @Override
    public String getDescription()
    {
        return interceptorDescription;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    public int getPriority()
    {
        return 5000;
    }

    // Flips the first char of strings shorter than two chars
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 99;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        final int[] xor = new int[]{20, 96, 36, 65, 99};
        for (int i = 0; i < chars.length; ++i)
        {
            chars[i] ^= xor[i % xor.length];
        }
        return new String(chars).intern();
    }

    static
{
        final String[] out = new String[11];
        interceptorDescription = decode(prepare(""));
        interceptorName = decode(prepare(""));
        out[0] = decode(prepare(""));
        out[1] = decode(prepare(""));
        out[2] = decode(prepare(""));
        out[3] = decode(prepare(""));
        out[4] = decode(prepare(""));
        out[5] = decode(prepare(""));
        out[6] = decode(prepare(""));
        out[7] = decode(prepare(""));
        out[8] = decode(prepare(""));
        out[9] = decode(prepare(""));
        out[10] = decode(prepare(""));
        decodedStrings = out;
        logger = Logger.getLogger(decode(prepare("")));
}

}
