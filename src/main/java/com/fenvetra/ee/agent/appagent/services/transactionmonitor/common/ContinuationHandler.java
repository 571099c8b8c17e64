package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ContinuationHandler
{
    // generated-members
    private boolean details;

    private long startTime;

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
}
