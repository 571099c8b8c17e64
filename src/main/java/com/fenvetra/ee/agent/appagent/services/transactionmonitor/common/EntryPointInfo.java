package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EntryPointInfo implements EntryPointContext
{
    private boolean attached;

    public boolean isAttached()
    {
        return attached;
    }
}
