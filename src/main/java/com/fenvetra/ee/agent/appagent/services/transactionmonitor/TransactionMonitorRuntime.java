package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

/** Reaches the transaction context current on this thread. */
public class TransactionMonitorRuntime {

    public static TransactionContext getInstance() {
        Object current = TransactionMonitorService3.getInstance().getCurrentContext();
        return current instanceof TransactionContext ? (TransactionContext) current : null;
    }
}
