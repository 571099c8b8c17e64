package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;

import java.io.IOException;
import java.net.HttpURLConnection;

/** What an HTTP URL connection's call ended with: an error status code (400 and up) is an error of the transaction. */
public class HttpExitCallResults implements ExitCallResult
{
    private static final HttpExitCallResults instance = new HttpExitCallResults();

    public static HttpExitCallResults getInstance()
    {
        return instance;
    }

    public void process(Object target, String className, String methodName, Object[] args, Throwable thrown, Object returnValue,
                        ExitCallRequest request, ExitCallContext exitCall)
    {
        if (!(target instanceof HttpURLConnection) || thrown != null)
        {
            return;
        }
        int status;
        try
        {
            status = ((HttpURLConnection) target).getResponseCode();
        }
        catch (IOException e)
        {
            return;
        }
        HttpErrorCode code = HttpErrorCode.forStatus(status);
        if (code != null)
        {
            TransactionMonitorService3.getTransactionMonitor().getErrorHandler().report(ErrorClassifier.createErrorInfo(code, String.valueOf(status)));
        }
    }
}
