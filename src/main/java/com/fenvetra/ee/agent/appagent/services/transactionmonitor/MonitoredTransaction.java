package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class MonitoredTransaction {
    private String agentInfo;
    private TransactionContext transactionContext;

    public String getAgentInfo() {
        return this.agentInfo;
    }

    public TransactionContext getTransactionContext() {
        return this.transactionContext;
    }

}
