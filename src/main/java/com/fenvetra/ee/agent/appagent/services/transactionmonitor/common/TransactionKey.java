package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TransactionKey
{
    private Object name;

    private Object entryPointType;

    private Object callChain;

    public Object getName()
    {
        return name;
    }

    public Object getEntryPointType()
    {
        return entryPointType;
    }

    public Object getCallChain()
    {
        return callChain;
    }
}
