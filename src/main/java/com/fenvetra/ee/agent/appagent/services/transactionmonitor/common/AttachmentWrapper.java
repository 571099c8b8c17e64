package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class AttachmentWrapper
{
    // generated-members
    private Object value;

    public Object getValue()
    {
        return value;
    }
}
