package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

/** Reaches the transaction monitor of {@link TransactionMonitorService3}. */
public class TransactionMonitorProvider {

    public static TransactionMonitor get() {
        return TransactionMonitorService3.getTransactionMonitor();
    }

    public static TransactionMonitor getMonitor() {
        return TransactionMonitorService3.getTransactionMonitor();
    }

    public static TransactionMonitor getTransactionMonitor() {
        return TransactionMonitorService3.getTransactionMonitor();
    }
}
