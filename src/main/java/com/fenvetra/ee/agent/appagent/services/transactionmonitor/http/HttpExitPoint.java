package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The base of the HTTP exit-point interceptors: the subclass reads the URL a call goes to
 * ({@link #createCall}); the call becomes an HTTP exit call to the backend that URL names.
 */
public abstract class HttpExitPoint extends AbstractExitPointInterceptor
{
    /** The URL the intercepted call goes to; null if the call is not an HTTP call to report. */
    protected abstract HttpExitCallInfo createCall(Object target, String className, String methodName, Object[] args);

    protected ExitCallContext createExitCall(TransactionContext context, AbstractExitPointInterceptor owner, Object target,
                                             String className, String methodName, Object[] args, int order)
    {
        HttpExitCallInfo info = createCall(target, className, methodName, args);
        if (info == null)
        {
            return null;
        }
        return new HttpExitCall(this, info);
    }

    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.HTTP;
    }

    protected boolean isActive()
    {
        return isReportingEnabled();
    }

    protected boolean isReportingEnabled()
    {
        return true;
    }

    protected boolean isCallInProgress(ExitCallContext exitCall)
    {
        return false;
    }

    /** HTTP calls need no handler of their result beyond the exit call itself. */
    protected ExitCallResult createExitCallHandler(Object target, String className, String methodName, Object[] args, Throwable thrown,
                                                   Object returnValue, ExitCallRequest request, ExitCallContext exitCall)
    {
        return null;
    }

    protected boolean shouldSnapshot(int snapshotPolicy)
    {
        return true;
    }

    protected boolean shouldReportExitCall(int reportingPolicy)
    {
        return true;
    }

    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object target, String className, String methodName, Object[] args,
                                           Throwable thrown, Object returnValue, SnapshotExitCall snapshotExitCall)
    {
        if (exitCall instanceof HttpExitCall)
        {
            snapshotExitCall.setDetailString(((HttpExitCall) exitCall).getHttpExitCallInfo().getIdentifier());
        }
    }
}
