package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitCallTransactionContext {
    private Object correlationState;

    public Object getCorrelationState() {
        return this.correlationState;
    }

}
