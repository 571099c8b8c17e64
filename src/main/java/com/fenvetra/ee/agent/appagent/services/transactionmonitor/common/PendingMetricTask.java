package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PendingMetricTask
{
    // generated-members
    public PendingMetricTask(long arg0, MetricAggregator arg1, Thread arg2)
    {
        // GEN-TODO
    }

    public PendingMetricTask(long arg0, MetricAggregator arg1, Object arg2)
    {
        // GEN-TODO
    }

    public void onPropertyChanged(String arg0, String arg1, String arg2)
    {
        // GEN-TODO
    }

    public void apply()
    {
        // GEN-TODO
    }
}
