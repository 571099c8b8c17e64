package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * A task a business transaction forked to another thread: the transaction that forked it, the global
 * id of that transaction (which the thread running the task continues) and whether its tracking still holds.
 */
public class ForkedTaskContext {
    private final TransactionContext2 parentTransaction;
    private final TrackingState trackingState = new TrackingState();
    private final String transactionInfo;

    public ForkedTaskContext(TransactionContext2 parentTransaction, String transactionInfo) {
        this.parentTransaction = parentTransaction;
        this.transactionInfo = transactionInfo;
    }

    public TransactionContext2 getParentTransaction() {
        return this.parentTransaction;
    }

    public TrackingState getTrackingState() {
        return this.trackingState;
    }

    public String getTransactionInfo() {
        return this.transactionInfo;
    }

    /** Whether the forked task is still to be tracked; a task run inside another transaction is not. */
    public static final class TrackingState {
        private volatile boolean valid = true;

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }
}
