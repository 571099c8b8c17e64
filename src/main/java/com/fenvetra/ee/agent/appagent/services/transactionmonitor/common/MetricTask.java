package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

/**
 * A metric value waiting to be aggregated by the background reporter; the task is reused by the thread that made it.
 */
public class MetricTask
{
    private long value;

    private MetricAggregator aggregator;

    private final Thread thread;

    public MetricTask(long value, MetricAggregator aggregator, Thread thread)
    {
        this.value = value;
        this.aggregator = aggregator;
        this.thread = thread;
    }

    public void update(long value, MetricAggregator aggregator)
    {
        this.value = value;
        this.aggregator = aggregator;
    }

    public void process()
    {
        MetricAggregator target = aggregator;
        if (target != null) {
            target.aggregate(value);
        }
    }

    public Thread getThread()
    {
        return thread;
    }
}
