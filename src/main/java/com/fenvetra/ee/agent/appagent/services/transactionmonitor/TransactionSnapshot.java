package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class TransactionSnapshot {
    private TransactionContext transactionContext;

    public boolean cancel() {
        return false;
    }

    public TransactionContext getTransactionContext() {
        return this.transactionContext;
    }

}
