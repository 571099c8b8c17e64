package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ExitCallRecord
{
    private Object description;

    public Object getDescription()
    {
        return description;
    }
}
