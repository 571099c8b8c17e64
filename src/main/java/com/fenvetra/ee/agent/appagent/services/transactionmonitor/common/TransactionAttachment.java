package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TransactionAttachment
{
    private Object attachment;

    private String name;

    public void setAttachment(Object arg0)
    {
        this.attachment = arg0;
    }

    public void setName(String arg0)
    {
        this.name = arg0;
    }
}
