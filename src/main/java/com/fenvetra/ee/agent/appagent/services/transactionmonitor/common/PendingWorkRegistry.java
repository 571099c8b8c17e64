package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PendingWorkRegistry
{
    // generated-members
    public void clear()
    {
        // GEN-TODO
    }
}
