package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ForkedTaskContext {
    private Object parentTransaction;
    private boolean trackingState;
    private Object transactionInfo;

    public Object getParentTransaction() {
        return this.parentTransaction;
    }

    public boolean getTrackingState() {
        return this.trackingState;
    }

    public Object getTransactionInfo() {
        return this.transactionInfo;
    }

}
