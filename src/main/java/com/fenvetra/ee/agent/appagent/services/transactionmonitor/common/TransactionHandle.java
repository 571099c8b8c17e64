package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A handle on a transaction the application started, known by its name.
 */
public class TransactionHandle
{
    protected String name;

    public String getName()
    {
        return name;
    }
}
