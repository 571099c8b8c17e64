package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

/**
 * Receives the long values of one metric and aggregates them as its type says.
 */
public class LongMetricSink implements MetricAggregator
{
    private final MetricId id;

    private long count;

    private long sum;

    private long min = Long.MAX_VALUE;

    private long max = Long.MIN_VALUE;

    private long last;

    public LongMetricSink(MetricId id)
    {
        this.id = id;
    }

    public MetricId getId()
    {
        return id;
    }

    public void report(int value)
    {
        report((long) value);
    }

    public void report(long value)
    {
        addValue(value);
    }

    public synchronized void addValue(long value)
    {
        count++;
        sum += value;
        last = value;
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
    }

    public synchronized void record(long value, int samples, long least, long largest)
    {
        if (samples <= 0) {
            return;
        }
        count += samples;
        sum += value;
        last = value / samples;
        if (least < min) {
            min = least;
        }
        if (largest > max) {
            max = largest;
        }
    }

    /**
     * Forgets the values aggregated so far.
     */
    public synchronized void reset()
    {
        count = 0;
        sum = 0;
        last = 0;
        min = Long.MAX_VALUE;
        max = Long.MIN_VALUE;
    }

    public synchronized long getCount()
    {
        return count;
    }

    /**
     * The aggregated value: the sum, the average, or the last observation, after the metric's type.
     */
    public synchronized long getValue()
    {
        MetricAggregatorType type = id == null ? null : id.getAggregatorType();
        if (type == MetricAggregatorType.SUM) {
            return sum;
        }
        if (type == MetricAggregatorType.AVERAGE || type == MetricAggregatorType.ADVANCED_AVERAGE) {
            return count == 0 ? 0 : sum / count;
        }
        return last;
    }

    public synchronized long getMin()
    {
        return count == 0 ? 0 : min;
    }

    public synchronized long getMax()
    {
        return count == 0 ? 0 : max;
    }
}
