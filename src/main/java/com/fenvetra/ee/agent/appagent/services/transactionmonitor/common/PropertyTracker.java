package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PropertyTracker
{
    // generated-members
    public AsyncTransaction getTransactionForObject(Object arg0, AsyncTransaction arg1)
    {
        return null; // GEN-TODO
    }

    public AsyncTransaction bindTransactionToObject(Object arg0, AsyncTransaction arg1)
    {
        return null; // GEN-TODO
    }

    public boolean isObjectBound(Object arg0)
    {
        return false; // GEN-TODO
    }

    public AsyncTransaction getBoundTransaction(Object arg0)
    {
        return null; // GEN-TODO
    }
}
