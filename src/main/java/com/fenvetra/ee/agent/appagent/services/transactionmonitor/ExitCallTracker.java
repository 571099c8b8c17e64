package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfig;

public class ExitCallTracker {
    private Object callGuid;
    private Object transaction;
    private ExitCallConfig exitCallConfig;

    public ExitCallTracker(ExitCallConfig exitCallConfig) {
        this.exitCallConfig = exitCallConfig;
    }

    public Object getCallGuid() {
        return this.callGuid;
    }

    public Object getTransaction() {
        return this.transaction;
    }

    public static void resetThreadState() {
    }

}
