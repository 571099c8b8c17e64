package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/** An exit call whose snapshot shows the name of the callable it reached. */
public class ExitCallInfoBuilder extends ExitCallContext {
    private String displayName;

    public ExitCallInfoBuilder(AbstractExitPointInterceptor abstractExitPointInterceptor) {
        super(abstractExitPointInterceptor);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setCallableName(String callableName) {
        this.displayName = callableName;
    }

    /** Whether the exit reaches a cache; an exit of a configured cache type says so. */
    public boolean isCacheExit() {
        return false;
    }

}
