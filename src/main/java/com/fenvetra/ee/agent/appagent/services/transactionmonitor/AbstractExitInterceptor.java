package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public abstract class AbstractExitInterceptor extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInterceptor {

    /** The name the exit call is reported under. */
    public String resolveName() {
        return getExitPointName();
    }

}
