package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractErrorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;

/** Reports an HTTP error when a client call reads an error status code (400 and up). */
public class HttpResponseInterceptor extends AbstractErrorInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.HTTPResponseTimeInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                   Object[] args, Throwable thrown, Object returnValue, int ordinal)
    {
        Integer status = returnValue instanceof Integer ? (Integer) returnValue : null;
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
