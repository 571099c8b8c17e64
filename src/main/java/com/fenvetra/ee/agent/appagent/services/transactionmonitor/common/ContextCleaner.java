package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ContextCleaner
{
    // generated-members
    public Object clean()
    {
        return null; // GEN-TODO
    }
}
