package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;

public class ExitCallMetrics extends ExitCallDetector {
    private boolean initialized;

    public ExitCallMetrics() {
        super(null, false);
    }

    public void initialize(Object arg0, Object arg1) {
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void record(ContinuationHandler arg0, boolean arg1) {
    }

}
