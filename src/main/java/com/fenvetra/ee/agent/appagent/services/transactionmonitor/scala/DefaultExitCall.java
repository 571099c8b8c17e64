package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;

/**
 * Names an Akka exit call by the remote endpoint it reaches.
 */
class DefaultExitCall implements ExitCallResult {

    public void process(Object invokedObject, String className, String methodName, Object[] args, Throwable t,
            Object returnValue, ExitCallRequest request, ExitCallContext exitCall) {
        if (exitCall instanceof ReflectedServiceEndpoint) {
            exitCall.setTargetName(((ReflectedServiceEndpoint) exitCall).getDisplayName());
        }
    }
}
