package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The counters of one business transaction's metrics, one per metric key.
 */
public class MetricCache
{
    private final ConcurrentHashMap<MetricKey, MetricCounter> counters = new ConcurrentHashMap<MetricKey, MetricCounter>();

    public MetricCounter counterFor(MetricKey key) throws MetricCreationException, MetricRegistrationException
    {
        if (key == null) {
            throw new MetricCreationException(String.valueOf(key));
        }
        MetricCounter counter = counters.get(key);
        if (counter == null) {
            MetricCounter created = new MetricCounter();
            counter = counters.putIfAbsent(key, created);
            if (counter == null) {
                counter = created;
            }
        }
        return counter;
    }
}
