package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class NamedTransactionHandle
{
    // generated-members
    public NamedTransactionHandle(String arg0, boolean arg1)
    {
        // GEN-TODO
    }

    public void setName(String arg0, boolean arg1)
    {
        // GEN-TODO
    }
}
