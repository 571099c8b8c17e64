package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Creates and keeps the aggregators of the agent's metrics, one per metric id.
 */
public class MetricProvider
{
    private final ConcurrentMap<MetricId, MetricAggregator> aggregators =
            new ConcurrentHashMap<MetricId, MetricAggregator>();

    public MetricAggregator getAggregator(MetricId id) throws MetricNotFoundException
    {
        MetricAggregator aggregator = id == null ? null : aggregators.get(id);
        if (aggregator == null) {
            throw new MetricNotFoundException(String.valueOf(id));
        }
        return aggregator;
    }

    public MetricAggregator createAggregator(MetricId id) throws MetricCreationException
    {
        if (id == null || id.getName() == null) {
            throw new MetricCreationException(String.valueOf(id));
        }
        MetricAggregator created = new LongMetricSink(id);
        MetricAggregator existing = aggregators.putIfAbsent(id, created);
        return existing != null ? existing : created;
    }

    public void registerMetric(MetricId id, MetricAggregator aggregator)
    {
        if (id != null && aggregator != null) {
            aggregators.put(id, aggregator);
        }
    }

    /** The metrics kept, by id. */
    public Map<MetricId, MetricAggregator> getMetrics()
    {
        return Collections.unmodifiableMap(aggregators);
    }

    public void unregisterMetric(MetricId id)
    {
        if (id != null) {
            aggregators.remove(id);
        }
    }
}
