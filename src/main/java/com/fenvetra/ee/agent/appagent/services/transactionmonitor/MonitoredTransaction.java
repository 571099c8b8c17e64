package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class MonitoredTransaction {
    private String agentInfo;
    private TransactionContext2 transactionContext;

    public String getAgentInfo() {
        return this.agentInfo;
    }

    public TransactionContext2 getTransactionContext() {
        return this.transactionContext;
    }

}
