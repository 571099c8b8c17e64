package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionIdManager;

public class ServiceRegistry {
    private static final TransactionIdManager transactionIdManager = new TransactionIdManager();

    /** The transactions current on each thread: the transaction monitor's. */
    public static TransactionContext3 getThreadContextManager() {
        return TransactionMonitorService3.getInstance();
    }

    public static TransactionIdManager getTransactionIdManager() {
        return transactionIdManager;
    }

}
