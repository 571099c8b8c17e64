package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public interface TransactionMonitorProvider {

    public static TransactionMonitor get() {
        return null;
    }

    public static TransactionMonitor getMonitor() {
        return monitor;
    }

    public static TransactionMonitor getTransactionMonitor() {
        return transactionMonitor;
    }

}
