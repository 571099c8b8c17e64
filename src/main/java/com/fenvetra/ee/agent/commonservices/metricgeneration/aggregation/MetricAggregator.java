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

    /**
     * Aggregates {@code count} samples that sum to {@code value}, the least of them {@code min} and the largest
     * {@code max}; an aggregator that keeps no count or extremes takes the sum as one sample.
     */
    default void record(long value, int count, long min, long max)
    {
        addValue(value);
    }
}
