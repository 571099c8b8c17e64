package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EntryPointInfo
{
    private boolean attached;

    public boolean isAttached()
    {
        return attached;
    }
}
