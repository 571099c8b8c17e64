package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class MetricKey
{
    public void release()
    {
        // GEN-TODO
    }
}
