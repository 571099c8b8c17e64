package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionEvent {
    private boolean active;
    private Object stateDetail;
    private Object stateName;

    public Object getStateDetail() {
        return this.stateDetail;
    }

    public Object getStateName() {
        return this.stateName;
    }

    public boolean isActive() {
        return this.active;
    }

}
