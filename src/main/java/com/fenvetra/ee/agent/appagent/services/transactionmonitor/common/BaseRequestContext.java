package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;

public abstract class BaseRequestContext
{
    /** The exit calls of this request outside a transaction. */
    protected final ExitCallRequest parent = new ExitCallRequest();

    /** The exit calls made while the request waits for its transaction. */
    protected java.util.List<ExitCallInfo> exitCalls;
}
