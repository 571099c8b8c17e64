package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A transaction the timeout checker watches: when it started, and what to do when it expires.
 */
public class PendingTransaction
{
    private final TransactionTimeoutChecker checker;

    public final AsyncTransaction transaction;

    public final boolean restartOnExpiry;

    public final long startTime;

    public final Object context;

    public PendingTransaction(TransactionTimeoutChecker checker, AsyncTransaction transaction, boolean restartOnExpiry,
                              boolean trackComponents, long startTime, Object context)
    {
        this.checker = checker;
        this.transaction = transaction;
        this.restartOnExpiry = restartOnExpiry;
        this.startTime = startTime;
        this.context = context;
    }

    @Override
    public String toString()
    {
        return "PendingTransaction[" + transaction + ", started " + startTime + ", timeout "
                + checker.getTransactionTimeout() + "s, restart " + restartOnExpiry + "]";
    }
}
