package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;

public class ExitCallInfoBuilder {
    private Object displayName;
    private AbstractExitPointInterceptor abstractExitPointInterceptor;

    public ExitCallInfoBuilder(AbstractExitPointInterceptor abstractExitPointInterceptor) {
        this.abstractExitPointInterceptor = abstractExitPointInterceptor;
    }

    public Object getDisplayName() {
        return this.displayName;
    }

}
