package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;

/**
 * Names a broker publish by the type of the event it sends.
 */
class WebMethodsBrokerExitCallResult implements ExitCallResult {

    public void process(Object invokedObject, String className, String methodName, Object[] args, Throwable t,
            Object returnValue, ExitCallRequest request, ExitCallContext exitCallContext) {
        if (exitCallContext != null && exitCallContext.getDetailString() != null) {
            exitCallContext.setTargetName(exitCallContext.getDetailString());
        }
    }
}
