package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A handle on a transaction the application started, known by its name.
 */
public class TransactionHandle extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction
{
    protected String name;

    public String getName()
    {
        return name;
    }
}
