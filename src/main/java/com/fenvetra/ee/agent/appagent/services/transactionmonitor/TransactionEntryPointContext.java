package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionEntryPointContext {
    private Object transactionId;
    private Object transactionName;

    public Object getTransactionId() {
        return this.transactionId;
    }

    public Object getTransactionName() {
        return this.transactionName;
    }

}
