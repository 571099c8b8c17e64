package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/** An HTTP exit call: the exit call of an interceptor, to the URL its info names. */
public class HttpExitCall extends ExitCallContext
{
    private final HttpExitCallInfo exitCallInfo;

    public HttpExitCall(AbstractExitPointInterceptor owner, HttpExitCallInfo exitCallInfo)
    {
        super(owner);
        this.exitCallInfo = exitCallInfo;
        setExitCallName(exitCallInfo.getBaseUrl());
        setBackendKey(exitCallInfo.getIdentifier());
    }

    public HttpExitCallInfo getHttpExitCallInfo()
    {
        return exitCallInfo;
    }
}
