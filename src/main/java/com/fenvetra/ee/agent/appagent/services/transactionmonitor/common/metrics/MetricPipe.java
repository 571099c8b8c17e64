package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class MetricPipe
{
    public void onMetricAdded()
    {
    }
}
