package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TransactionHandle
{
    // generated-members
    private Object name;

    public Object getName()
    {
        return name;
    }
}
