package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/** Reaches the transaction monitor's state from the exit-point interceptors. */
public class TransactionMonitorRegistry {

    /** The exit call in progress on the current thread's transaction. */
    public static ExitCallContext getInstance() {
        return TransactionMonitorService3.getInstance().getCurrentExitCallContext();
    }

    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor getTransactionMonitor() {
        return TransactionMonitorService3.getTransactionMonitor();
    }
}
