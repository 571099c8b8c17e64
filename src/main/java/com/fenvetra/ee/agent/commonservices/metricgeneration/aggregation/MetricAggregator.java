package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * Aggregates the samples of one metric.
 */
public interface MetricAggregator
{
    /**
     * Number of samples aggregated.
     */
    long getCount();

    void addValue(long value);

    default void aggregate(long value)
    {
        addValue(value);
    }

    default void add(long value)
    {
        aggregate(value);
    }

    default void addInt(int value)
    {
        add(value);
    }
}
