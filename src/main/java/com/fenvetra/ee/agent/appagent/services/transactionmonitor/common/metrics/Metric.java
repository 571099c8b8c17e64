package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AggregatedMetrics;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

/**
 * The metrics of one business transaction: its requests, response times, errors, stalls and slow requests, the
 * hotspot call counts of its snapshots, the metrics of its exit calls (per backend and exit point), and the
 * settings its stall detection reads.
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
    private final LongAdder callCounter = new LongAdder();

    private volatile long lastRequestTime;

    private final ConcurrentHashMap<String, ExitPointMetrics> exitMetrics = new ConcurrentHashMap<String, ExitPointMetrics>();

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

    /** The number of times the transaction's buffered metrics were flushed. */
    public LongAdder getCallCounter()
    {
        return callCounter;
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

    /**
     * The response time, calls and errors metrics of the transaction's calls to the given backend through the given
     * exit point, made once and kept.
     */
    public ExitPointMetrics createMetrics(String backendId, TransactionExitPointType exitPointType, List callChain,
                                          String exitPointName, boolean async, Object details)
            throws MetricCreationException
    {
        MetricGroup group = new MetricGroup(AgentConstants.METRIC_ROOT);
        if (callChain != null) {
            for (Object element : callChain) {
                group.addSegment(element instanceof CallChainElement
                        ? ((CallChainElement) element).getDisplayName() : String.valueOf(element));
            }
        }
        group.addSegment(String.valueOf(exitPointType));
        group.addSegment(backendId);
        if (exitPointName != null) {
            group.addSegment(exitPointName);
        }
        String key = group.getPath();
        ExitPointMetrics metrics = exitMetrics.get(key);
        if (metrics == null) {
            ExitPointMetrics created = new ExitPointMetrics(
                    aggregatorFor(group, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME),
                    aggregatorFor(group, BTPerformanceCounterType.CALLS_PER_MIN),
                    aggregatorFor(group, BTPerformanceCounterType.ERRORS_PER_MIN),
                    new ExitPointMetricsSource(null, this, exitPointType));
            metrics = exitMetrics.putIfAbsent(key, created);
            if (metrics == null) {
                metrics = created;
            }
        }
        return metrics;
    }

    /**
     * Records an exit call time kept while its backend was not resolved under the backend it resolved to; a
     * metric that cannot be made is dropped with the value.
     */
    public void record(ExitCallMetric metric, ExitCallInfo call, String backendId, Object details, Object value)
    {
        if (!(value instanceof Number)) {
            return;
        }
        try {
            ExitPointMetrics metrics = createMetrics(backendId, call.getExitPointType(), null, null, false, details);
            metrics.getResponseTimeAggregator().add(((Number) value).longValue());
            metrics.getCallsAggregator().add(1L);
        } catch (MetricCreationException e) {
            // no metric to record into
        }
    }

    private MetricAggregator aggregatorFor(MetricGroup group, BTPerformanceCounterType counterType)
            throws MetricCreationException
    {
        return createAggregator(MetricFactory.create(
                new MetricEntry(group, ExitPointNames.counterName(counterType)).getPath(), counterType));
    }

    /**
     * The aggregator of the given metric; these metrics keep their own, a transaction recorded into a metric
     * provider takes the provider's.
     */
    protected MetricAggregator createAggregator(MetricId id) throws MetricCreationException
    {
        return new LongMetricSink(id);
    }
}
