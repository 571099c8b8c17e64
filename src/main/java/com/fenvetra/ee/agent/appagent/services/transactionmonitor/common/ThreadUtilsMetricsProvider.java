package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ThreadUtilsMetricsProvider
{
    public void recordDebugRequest(long arg0)
    {
    }
}
