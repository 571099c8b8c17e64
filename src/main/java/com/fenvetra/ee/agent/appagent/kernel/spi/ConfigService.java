package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;

/**
 * The kernel's metric service.
 */
public interface ConfigService
{
    MetricProvider getMetricProvider();
}
