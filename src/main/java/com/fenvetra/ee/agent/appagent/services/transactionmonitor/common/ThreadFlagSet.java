package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThreadFlagSet
{
    // generated-members
    public ThreadFlagSet(int arg0)
    {
        // GEN-TODO
    }

    public boolean isSet(int arg0)
    {
        return false; // GEN-TODO
    }

    public void update(int arg0, boolean arg1)
    {
        // GEN-TODO
    }
}
