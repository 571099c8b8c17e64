package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionDiscoverer {
    private TransactionApi transactionApi;
    private TransactionMonitor transactionMonitor;

    public TransactionDiscoverer() {
    }

    public void disable() {
    }

    public void enable() {
    }

    public void setTransactionApi(TransactionApi value) {
        this.transactionApi = value;
    }

    public void setTransactionMonitor(TransactionMonitor value) {
        this.transactionMonitor = value;
    }

}
