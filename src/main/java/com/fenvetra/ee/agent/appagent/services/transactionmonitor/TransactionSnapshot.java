package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class TransactionSnapshot {
    private TransactionContext2 transactionContext;

    public boolean cancel() {
        return false;
    }

    public TransactionContext2 getTransactionContext() {
        return this.transactionContext;
    }

}
