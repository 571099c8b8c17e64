package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class MetricKey
{
    // generated-members
    public void release()
    {
        // GEN-TODO
    }
}
