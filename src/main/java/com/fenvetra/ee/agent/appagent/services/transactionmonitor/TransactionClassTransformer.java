package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionClassTransformer {
    private TransactionContext3 transactionContext3;

    public TransactionClassTransformer(TransactionContext3 transactionContext3) {
        this.transactionContext3 = transactionContext3;
    }

}
