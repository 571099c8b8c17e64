package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;

/** The handlers of exit calls whose backend is not yet named. */
final class ExitCallHandlers
{
    /** Names the call's target by the class the call was made on, where nothing named it. */
    private static final ExitCallResult DEFAULT = new ExitCallResult() {
        public void process(Object invokedObject, String className, String methodName, Object[] args, Throwable thrown,
                            Object returnValue, ExitCallRequest request, ExitCallContext exitCall) {
            if (exitCall.getTargetName() == null) {
                exitCall.setTargetName(className);
            }
        }
    };

    private ExitCallHandlers()
    {
    }

    static ExitCallResult getDefault()
    {
        return DEFAULT;
    }
}
