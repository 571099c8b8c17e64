package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

public class MetricTask
{
    // generated-members
    private Thread thread;

    public void update(long arg0, MetricAggregator arg1)
    {
        // GEN-TODO
    }

    public void process()
    {
        // GEN-TODO
    }

    public Thread getThread()
    {
        return thread;
    }
}
