package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.InfoPointRegistration;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.InfoPointMetricDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The info point metrics of the agent: their ids under a prefix, their aggregators from the metric provider,
 * and the definitions and info points registered for them.
 */
public class MetricRegistry
{
    private static final char SEPARATOR = '|';

    private final MetricProvider metricProvider;

    private final Map<String, InfoPointMetricDefinition> definitions = new ConcurrentHashMap<String, InfoPointMetricDefinition>();

    private final Map<String, InfoPointRegistration> infoPoints = new ConcurrentHashMap<String, InfoPointRegistration>();

    public MetricRegistry(MetricProvider metricProvider)
    {
        this.metricProvider = metricProvider;
    }

    public void reset()
    {
        definitions.clear();
        infoPoints.clear();
    }

    public MetricId firstId(String prefix)
    {
        return new MetricId(prefix + SEPARATOR + 1, MetricAggregatorType.AVERAGE, null, null, null);
    }

    public MetricId secondId(String prefix)
    {
        return new MetricId(prefix + SEPARATOR + 2, MetricAggregatorType.SUM, null, null, null);
    }

    public MetricId thirdId(String prefix)
    {
        return new MetricId(prefix + SEPARATOR + 3, MetricAggregatorType.SUM, null, null, null);
    }

    private MetricId fourthId(String prefix)
    {
        return new MetricId(prefix + SEPARATOR + 4, MetricAggregatorType.SUM, null, null, null);
    }

    private MetricAggregator aggregatorFor(MetricId id)
    {
        try {
            return metricProvider.createAggregator(id);
        } catch (MetricCreationException e) {
            return null;
        }
    }

    public MetricAggregator newFirstAggregator(String prefix)
    {
        return aggregatorFor(firstId(prefix));
    }

    public MetricAggregator newSecondAggregator(String prefix)
    {
        return aggregatorFor(secondId(prefix));
    }

    public MetricAggregator newFourthAggregator(String prefix)
    {
        return aggregatorFor(fourthId(prefix));
    }

    public MetricAggregator createAggregator(InfoPointMetricKey key)
            throws MetricCreationException, MetricRegistrationException
    {
        if (key == null) {
            throw new MetricRegistrationException(String.valueOf(key));
        }
        return metricProvider.createAggregator(key.getMetricId());
    }

    public void register(InfoPointMetricDefinition definition, String prefix)
    {
        if (definition != null && prefix != null) {
            definitions.put(prefix, definition);
        }
    }

    public void registerInfoPoint(InfoPointRegistration registration)
    {
        if (registration != null && registration.getName() != null) {
            infoPoints.put(registration.getName(), registration);
        }
    }
}
