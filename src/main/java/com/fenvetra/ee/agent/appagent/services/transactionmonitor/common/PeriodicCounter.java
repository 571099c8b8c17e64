package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PeriodicCounter
{
    // generated-members
    public static Object getCounter(PeriodicCounter arg0)
    {
        return null; // GEN-TODO
    }
}
