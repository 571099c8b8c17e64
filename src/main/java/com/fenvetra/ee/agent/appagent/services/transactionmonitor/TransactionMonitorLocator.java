package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorLocator {
    private static Object service;
    private static TransactionMonitor transactionMonitor;

    public static Object getService() {
        return service;
    }

    public static TransactionMonitor getTransactionMonitor() {
        return transactionMonitor;
    }

}
