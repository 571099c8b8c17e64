package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class AgentCallContextHelper {
    /** The exit call request of the current thread's transaction. */
    public static ExitCallRequest getInstance() {
        TransactionContext2 transaction = TransactionMonitorService3.getInstance().getCurrentTransaction();
        return transaction == null ? null : transaction.getExitCallRequest();
    }

}
