package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorLocator {

    public static Object getService() {
        return TransactionMonitorService3.getService();
    }

    public static AsyncTransactionConfigManager getTransactionMonitor() {
        return TransactionMonitorService3.getAsyncConfigManager();
    }

}
