package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class TransactionMonitorRuntime {
    private static TransactionContext instance;

    public static TransactionContext getInstance() {
        return instance;
    }

}
