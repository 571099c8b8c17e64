package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class MetricPipe
{
    // generated-members
    public void onMetricAdded()
    {
        // GEN-TODO
    }
}
