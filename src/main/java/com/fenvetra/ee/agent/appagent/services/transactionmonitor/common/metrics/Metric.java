package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AggregatedMetrics;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;

import java.util.concurrent.atomic.LongAdder;

/**
 * The metrics of one business transaction: its requests, response times, errors, stalls and slow requests, the
 * hotspot call counts of its snapshots, and the settings its stall detection reads.
 */
public class Metric
{
    /** The transaction's metric settings. */
    public static class Config
    {
        private PercentileConfig percentileConfig;

        public PercentileConfig getPercentileConfig()
        {
            return percentileConfig;
        }
    }

    /** Whether percentile metrics are computed for the transaction. */
    public static class PercentileConfig
    {
        private boolean enabled;

        public boolean isEnabled()
        {
            return enabled;
        }
    }

    private Config metricConfig;

    private MetricAggregator countAggregator;

    private MetricAggregator timeAggregator;

    private boolean enabled = true;

    private StallConfiguration stallConfiguration;

    private final AggregatedMetrics responseTimes = new AggregatedMetrics();

    private final LongAdder errorCounter = new LongAdder();

    private final LongAdder stallCounter = new LongAdder();

    private final LongAdder slowCounter = new LongAdder();

    private final LongAdder verySlowCounter = new LongAdder();

    private final LongAdder requestCounter = new LongAdder();

    private final LongAdder timer = new LongAdder();

    private final LongAdder counter = new LongAdder();

    private volatile long lastRequestTime;

    public Config getMetricConfig()
    {
        return metricConfig;
    }

    public MetricAggregator getCountAggregator()
    {
        return countAggregator;
    }

    public MetricAggregator getTimeAggregator()
    {
        return timeAggregator;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public StallConfiguration getStallConfiguration()
    {
        return stallConfiguration;
    }

    /** The response times seen so far. */
    public AggregatedMetrics getResponseTimes()
    {
        return responseTimes;
    }

    /** The response times seen so far, or null before the first one: no baseline yet. */
    public AggregatedMetrics getBaseline()
    {
        return responseTimes.getCount() == 0 ? null : responseTimes;
    }

    public long getCount()
    {
        return responseTimes.getCount();
    }

    public long getAverageTime()
    {
        return (long) responseTimes.getAverage();
    }

    public LongAdder getErrorCounter()
    {
        return errorCounter;
    }

    public LongAdder getStallCounter()
    {
        return stallCounter;
    }

    public LongAdder getSlowCounter()
    {
        return slowCounter;
    }

    public LongAdder getVerySlowCounter()
    {
        return verySlowCounter;
    }

    /** The hotspot call counts of the transaction's snapshots. */
    public LongAdder getTimer()
    {
        return timer;
    }

    /** The number of snapshots whose hotspot call counts were added to the timer. */
    public LongAdder getCounter()
    {
        return counter;
    }

    /** Counts one request of the transaction, made at the given time. */
    public void recordTime(long time)
    {
        requestCounter.increment();
        lastRequestTime = time;
    }

    public long getRequestCount()
    {
        return requestCounter.sum();
    }

    public long getErrorCount()
    {
        return errorCounter.sum();
    }

    public long getStallCount()
    {
        return stallCounter.sum();
    }

    public long getSlowCount()
    {
        return slowCounter.sum();
    }

    public long getVerySlowCount()
    {
        return verySlowCounter.sum();
    }
}
