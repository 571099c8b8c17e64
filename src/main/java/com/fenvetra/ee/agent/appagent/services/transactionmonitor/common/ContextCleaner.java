package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ContextCleaner
{
    public Object clean()
    {
        return null; // GEN-TODO
    }
}
