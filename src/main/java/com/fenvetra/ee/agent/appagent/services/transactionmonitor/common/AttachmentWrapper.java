package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class AttachmentWrapper
{
    private Object value;

    public Object getValue()
    {
        return value;
    }
}
