package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class StrutsActionEntryPoint2 {
    private TransactionContext3 transactionContext3;

    public StrutsActionEntryPoint2(TransactionContext3 transactionContext3) {
        this.transactionContext3 = transactionContext3;
    }

}
