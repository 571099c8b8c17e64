package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ExitPointInfo
{
    private Object exitPointName;

    public Object getExitPointName()
    {
        return exitPointName;
    }
}
