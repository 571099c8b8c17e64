package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ExitCallRecord
{
    private Object description;

    public ExitCallRecord(Object description)
    {
        this.description = description;
    }

    public Object getDescription()
    {
        return description;
    }
}
