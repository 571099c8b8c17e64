package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public class ContinuationHandler
{
    private boolean details;

    private long startTime;

    private Object errorTracker;

    public ContinuationHandler(TransactionContext2 arg0)
    {
        // GEN-TODO
    }

    public boolean hasDetails()
    {
        return details;
    }

    public Object getDetails()
    {
        return details;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public Object getErrorTracker()
    {
        return errorTracker;
    }

    public void recordResponseTime(TransactionContext2 arg0, Object arg1, int arg2)
    {
        // GEN-TODO
    }
}
