package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationDisabledException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;
import org.apache.log4j.Logger;

/**
 * Creates, through the agent's context, the metric of each JMX attribute the first time it is
 * reported, with the attribute's aggregation and rollup types, and reports its values to it.
 */
public class CollectorHelper implements MetricHandlerRegistry
{
    private static final Logger logger = Logger.getLogger(CollectorHelper.class);

    private final AgentContext2 agentContext;

    private final Map<String, LongMetricSink> metrics = new ConcurrentHashMap<String, LongMetricSink>();

    private final Map<String, JmxAttributeHolder> owners = new ConcurrentHashMap<String, JmxAttributeHolder>();

    public CollectorHelper(AgentContext2 agentContext)
    {
        this.agentContext = agentContext;
    }

    public MetricEntry getMetricEntry(String category, String metricName, String attributeMetricName, JmxAttributeHolder attribute)
    {
        MetricGroup group = new MetricGroup(category);
        group.addPathSegment(metricName);
        return new MetricEntry(group, attributeMetricName);
    }

    public MetricEntry createMetric(String metricName, String metricId, String attributeMetricName, JmxAttributeHolder attribute)
    {
        MetricGroup group = new MetricGroup(metricName);
        if (metricId != null)
        {
            group.addPathSegment(metricId);
        }
        return new MetricEntry(group, attributeMetricName);
    }

    public void reportValue(MetricEntry metric, JmxAttributeHolder attribute, long value)
    {
        String path = metric.getPath();
        LongMetricSink sink = metrics.get(path);
        if (sink == null)
        {
            try
            {
                sink = agentContext.createMetric(path, attribute.getAggregatorType(), attribute.getTimeRollupType(),
                        attribute.getClusterRollupType(), attribute.getHoleHandlingType());
            }
            catch (MetricCreationException | MetricRegistrationException | MetricRegistrationDisabledException e)
            {
                logger.warn(path, e);
                return;
            }
            metrics.put(path, sink);
            owners.put(path, attribute);
        }
        sink.report(value);
    }

    public void reportMetric(MetricEntry metric, JmxAttributeHolder attribute, long value)
    {
        reportValue(metric, attribute, value);
    }

    public void unregister(JmxAttributeHolder attribute)
    {
        for (Map.Entry<String, JmxAttributeHolder> entry : owners.entrySet())
        {
            if (entry.getValue() == attribute)
            {
                owners.remove(entry.getKey());
                metrics.remove(entry.getKey());
            }
        }
    }
}
