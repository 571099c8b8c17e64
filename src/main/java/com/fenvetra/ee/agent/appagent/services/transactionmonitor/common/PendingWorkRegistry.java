package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PendingWorkRegistry
{
    public void clear()
    {
        // GEN-TODO
    }
}
