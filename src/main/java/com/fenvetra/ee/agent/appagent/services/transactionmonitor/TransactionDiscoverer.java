package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionDiscoverer {
    private TransactionApi transactionApi;
    private TransactionMonitor transactionMonitor;

    public TransactionDiscoverer() {
    }

    /** Hot-disabled: the transaction API stops. */
    public void disable() {
        if (transactionApi != null) {
            transactionApi.stop();
        }
    }

    /** Hot-enabled again: the transaction API starts afresh. */
    public void enable() {
        if (transactionApi != null) {
            transactionApi.start();
        }
    }

    public void setTransactionApi(TransactionApi value) {
        this.transactionApi = value;
    }

    public void setTransactionMonitor(TransactionMonitor value) {
        this.transactionMonitor = value;
    }

}
