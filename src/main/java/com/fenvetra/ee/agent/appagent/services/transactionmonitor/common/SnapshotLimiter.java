package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class SnapshotLimiter
{
    // generated-members
    private boolean limitReached;

    public boolean isLimitReached()
    {
        return limitReached;
    }

    public boolean tryAcquire(long arg0)
    {
        return false; // GEN-TODO
    }
}
