package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

/**
 * A metric task queued for the background reporter; without a thread it is not handed back for reuse.
 */
public class PendingMetricTask extends MetricTask
{
    public PendingMetricTask(long value, MetricAggregator aggregator, Thread thread)
    {
        super(value, aggregator, thread);
    }
}
