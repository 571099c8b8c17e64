package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The real start time of tracked async transactions: the time their first segment started.
 */
public class AsyncStartTracker
{
    private final java.util.Map<com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2, Long> upstreamStarts =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2, Long>());

    /** Tracks the start time of the upstream transaction (the correlation header's value) that the downstream transaction continues. */
    public void track(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 downstream, String upstreamStartTime)
    {
        if (upstreamStartTime != null) {
            try {
                upstreamStarts.put(downstream, Long.valueOf(upstreamStartTime));
            } catch (NumberFormatException e) {
                upstreamStarts.remove(downstream);
            }
        }
    }

    /** Tracks a transaction that starts deferred: its own start time. */
    public void track(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 transaction)
    {
        upstreamStarts.put(transaction, transaction.getStartTime());
    }

    /** Stops tracking the transaction. */
    public void untrack(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 transaction)
    {
        upstreamStarts.remove(transaction);
    }

    /** The start time of the async transaction when it is tracked, else 0. */
    public long getStartTime(AsyncTransaction transaction)
    {
        return transaction != null && transaction.isTracked() ? transaction.getStartTime() : 0L;
    }
}
