package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;

/**
 * Names the overflow backend that takes the exit calls over the backend limit: one per backend type,
 * or per exit point type where the type is not given.
 */
public class OverflowBackendFactory
{
    public String createOverflowBackend(String backendType, ExitCallInfo call)
    {
        return backendType != null ? backendType : String.valueOf(call.getExitPointType());
    }
}
