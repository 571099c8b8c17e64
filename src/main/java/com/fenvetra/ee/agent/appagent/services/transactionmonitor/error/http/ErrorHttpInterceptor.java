package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractErrorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;

/** Reports an HTTP error when a servlet response is given an error status code (400 and up). */
public class ErrorHttpInterceptor extends AbstractErrorInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.HTTPResponseTimeInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable thrown, Object state, int ordinal)
    {
        Integer status = args != null && args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : null;
        if (status == null)
        {
            return;
        }
        HttpErrorCode code = HttpErrorCode.forStatus(status.intValue());
        if (code != null)
        {
            TransactionMonitorService3.getTransactionMonitor().getErrorHandler().report(ErrorClassifier.createErrorInfo(code, String.valueOf(status)));
        }
    }
}
