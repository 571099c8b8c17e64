package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sees each sample an aggregator receives; keeps their count and sum.
 */
public class MetricAggregatorListener
{
    private final AtomicLong count = new AtomicLong();

    private final AtomicLong sum = new AtomicLong();

    public void aggregate(long value)
    {
        count.incrementAndGet();
        sum.addAndGet(value);
    }

    public long getCount()
    {
        return count.get();
    }

    public long getSum()
    {
        return sum.get();
    }
}
