package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorLocator {

    public static Object getService() {
        return TransactionMonitorService3.getService();
    }

    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor getTransactionMonitor() {
        return TransactionMonitorService3.getTransactionMonitor();
    }

}
