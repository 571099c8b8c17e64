package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** What the agent hands a transaction monitor context: the request state of its thread. */
public class AgentContext {
    private TransactionState transactionState;

    public TransactionState getTransactionState() {
        return this.transactionState;
    }
}
