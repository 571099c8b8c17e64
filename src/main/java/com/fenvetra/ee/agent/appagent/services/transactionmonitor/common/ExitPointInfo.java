package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ExitPointInfo
{
    // generated-members
    private Object exitPointName;

    public Object getExitPointName()
    {
        return exitPointName;
    }
}
