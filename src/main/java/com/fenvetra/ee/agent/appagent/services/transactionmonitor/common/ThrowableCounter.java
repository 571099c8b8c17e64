package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThrowableCounter
{
    // generated-members
    public boolean isWithinLimit(long arg0)
    {
        return false; // GEN-TODO
    }
}
