package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * Takes metric samples to aggregate later, off the thread that reported them.
 */
public interface MetricAggregationListener
{
    /** Takes a sample of the given metric. */
    void reportMetric(long value, MetricAggregator metric);

    /** Aggregates the samples taken so far into their metrics. */
    void run();
}
