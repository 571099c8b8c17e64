package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.protocol.MetricEntry;

/**
 * Names and reports the metrics of the JMX attributes that the metric rules collect.
 */
public interface MetricHandlerRegistry
{
    /** The metric of an attribute of an MBean matched by a rule of the given category. */
    MetricEntry getMetricEntry(String category, String metricName, String attributeMetricName, JmxAttributeHolder attribute);

    /** The metric of a statistic found under an MBean's statistics tree. */
    MetricEntry createMetric(String metricName, String metricId, String attributeMetricName, JmxAttributeHolder attribute);

    void reportValue(MetricEntry metric, JmxAttributeHolder attribute, long value);

    void reportMetric(MetricEntry metric, JmxAttributeHolder attribute, long value);

    /** Forgets the metrics of an attribute whose rule was removed. */
    void unregister(JmxAttributeHolder attribute);
}
