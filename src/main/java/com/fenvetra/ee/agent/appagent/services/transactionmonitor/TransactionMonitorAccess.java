package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

public class TransactionMonitorAccess {
    /** The exit call in progress on the current thread's transaction. */
    public static ExitCallContext getInstance() {
        return TransactionMonitorService3.getInstance().getCurrentExitCallContext();
    }

    private static final ServiceCallState serviceCallState = new ServiceCallState();

    /** The state of the service call the agent serves (its service URL, once captured). */
    public static ServiceCallState serviceCallState() {
        return serviceCallState;
    }

}
