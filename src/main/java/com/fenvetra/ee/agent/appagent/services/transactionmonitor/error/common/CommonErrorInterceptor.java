package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractErrorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;

/** Reports the exception a monitored method throws as an error of the transaction. */
public class CommonErrorInterceptor extends AbstractErrorInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.CQLErrorInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable thrown, Object state, int ordinal)
    {
        if (thrown != null)
        {
            TransactionMonitorService3.getTransactionMonitor().getErrorHandler().report(ErrorClassifier.classify(thrown, className + '.' + methodName));
        }
    }
}
