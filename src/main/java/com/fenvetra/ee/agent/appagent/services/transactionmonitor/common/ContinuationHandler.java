package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public class ContinuationHandler
{
    /** The transaction that this handler continues on other threads. */
    private final TransactionContext2 details;

    private long startTime;

    private final ErrorTracker errorTracker;

    public ContinuationHandler(TransactionContext2 arg0)
    {
        this.errorTracker = new ErrorTracker(arg0);
        this.details = arg0;
    }

    /** Marks the continued transaction as one that ended in error. */
    public static class ErrorTracker
    {
        private final TransactionContext2 context;

        ErrorTracker(TransactionContext2 context)
        {
            this.context = context;
        }

        public void markError()
        {
            context.setHasError(true);
        }
    }

    public boolean hasDetails()
    {
        return details != null;
    }

    public TransactionContext2 getDetails()
    {
        return details;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public ErrorTracker getErrorTracker()
    {
        return errorTracker;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /** Adds the continued transaction's response time to its business transaction's metrics. */
    public void recordResponseTime(TransactionContext2 arg0, Object arg1, int arg2)
    {
        if (arg0 != null && arg0.isMetricsEnabled() && arg0.getDescriptor() != null) {
            arg0.getDescriptor().getMetrics().getResponseTimes().add(arg2);
        }
    }
}
