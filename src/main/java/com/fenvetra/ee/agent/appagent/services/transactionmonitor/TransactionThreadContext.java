package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionThreadContext {
    private boolean activeTransaction;
    private boolean pendingTransaction;
    private TransactionState transactionState;

    public boolean getActiveTransaction() {
        return this.activeTransaction;
    }

    public boolean getPendingTransaction() {
        return this.pendingTransaction;
    }

    public TransactionState getTransactionState() {
        return this.transactionState;
    }

}
