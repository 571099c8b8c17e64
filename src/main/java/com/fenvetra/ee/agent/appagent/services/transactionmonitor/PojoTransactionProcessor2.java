package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class PojoTransactionProcessor2 {
    private TransactionMonitorAccess transactionMonitorAccess;

    public PojoTransactionProcessor2(TransactionMonitorAccess transactionMonitorAccess) {
        this.transactionMonitorAccess = transactionMonitorAccess;
    }

}
