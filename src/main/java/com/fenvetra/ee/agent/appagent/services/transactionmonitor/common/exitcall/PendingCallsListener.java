package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

/** Registered with the monitor for the exit calls an exit call registry still waits to have resolved. */
public class PendingCallsListener
{
    private final ConcurrentMap2<ExitCallInfo, String> pendingCalls;

    public PendingCallsListener(ConcurrentMap2<ExitCallInfo, String> pendingCalls)
    {
        this.pendingCalls = pendingCalls;
    }
}
