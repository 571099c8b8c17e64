package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;

/**
 * Makes the metric id of one counter of a service endpoint, by the endpoint's registered id.
 */
public class MetricDescriptorBuilder
{
    private static final String ENDPOINT_ROOT = "endpoint";

    private final long endpointId;

    private final BTPerformanceCounterType counterType;

    public MetricDescriptorBuilder(long endpointId, BTPerformanceCounterType counterType)
    {
        this.endpointId = endpointId;
        this.counterType = counterType;
    }

    /**
     * The counter's metric id; an endpoint the controller gave no id to has no metrics.
     */
    public MetricId build() throws MetricRegistrationException
    {
        if (endpointId <= 0) {
            throw new MetricRegistrationException(String.valueOf(endpointId));
        }
        MetricGroup group = new MetricGroup(ENDPOINT_ROOT);
        group.addSegment(String.valueOf(endpointId));
        return MetricFactory.create(new MetricEntry(group, ExitPointNames.counterName(counterType)).getPath(), counterType);
    }
}
