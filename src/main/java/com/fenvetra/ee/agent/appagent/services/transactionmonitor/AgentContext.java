package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class AgentContext {
    private TransactionState transactionState;
    private static ConfigProvider instance;

    public TransactionState getTransactionState() {
        return this.transactionState;
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

}
