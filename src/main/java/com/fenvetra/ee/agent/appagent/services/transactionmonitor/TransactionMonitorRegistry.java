package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorRegistry {
    private static ExitCallContext instance;
    private static TransactionMonitor transactionMonitor;

    public static ExitCallContext getInstance() {
        return instance;
    }

    public static TransactionMonitor getTransactionMonitor() {
        return transactionMonitor;
    }

}
