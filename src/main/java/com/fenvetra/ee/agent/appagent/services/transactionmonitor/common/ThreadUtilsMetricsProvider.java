package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThreadUtilsMetricsProvider
{
    // generated-members
    public void recordDebugRequest(long arg0)
    {
        // GEN-TODO
    }
}
