package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The real start time of tracked async transactions: the time their first segment started.
 */
public class AsyncStartTracker
{
    /** The start time of the async transaction when it is tracked, else 0. */
    public long getStartTime(AsyncTransaction transaction)
    {
        return transaction != null && transaction.isTracked() ? transaction.getStartTime() : 0L;
    }
}
