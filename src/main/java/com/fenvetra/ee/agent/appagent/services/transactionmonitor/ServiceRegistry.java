package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ServiceRegistry {
    private static TransactionContext2 threadContextManager;
    private static Object transactionIdManager;

    public static TransactionContext2 getThreadContextManager() {
        return threadContextManager;
    }

    public static Object getTransactionIdManager() {
        return transactionIdManager;
    }

}
