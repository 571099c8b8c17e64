package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.DataScope;
import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.util.EnumUtil;

import java.util.Map;
import java.util.Set;

/**
 * Implementation of the IMetricAndEventReporter SPI.
 */
public class MetricEventReporter implements IMetricAndEventReporter
{
    private static final String metricPrefix;
    private AgentContext2 aggregator;
    private EventService eventSink;

    static
    {
        // unmask the obfuscated prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        metricPrefix = new String(chars).intern();
    }

    public MetricEventReporter(AgentContext2 aggregator, EventService eventSink)
    {
        this.aggregator = aggregator;
        this.eventSink = eventSink;
    }

    public void reportAverageMetric(String name, long value)
    {
        this.aggregator.addAverageMetric(metricPrefix + name,value);
    }

    public void reportSumMetric(String name, long value)
    {
        this.aggregator.addSumMetric(metricPrefix + name,value);
    }

    public void reportObservedMetric(String name, long value)
    {
        this.aggregator.addObservedMetric(metricPrefix + name, value);
    }

    public void reportMetric(String name, long value, String aggregatorType, String timeRollupType, String clusterRollupType)
    {
        MetricAggregatorType ragt = (MetricAggregatorType) EnumUtil.parse(MetricAggregatorType.class, aggregatorType);
        MetricTimeRollupType trt = (MetricTimeRollupType) EnumUtil.parse(MetricTimeRollupType.class, timeRollupType);
        MetricClusterRollupType crt = (MetricClusterRollupType) EnumUtil.parse(MetricClusterRollupType.class, clusterRollupType);
        this.aggregator.addMetric(name, value, ragt, trt, crt);
    }
    public void publishErrorEvent(String shortSummary, Map<String, String> properties, boolean sendSync) {
        this.eventSink.publishErrorEvent(shortSummary,properties,sendSync);
    }

    public void publishErrorEvent(String shortSummary, Map<String, String> properties, String detailSummary, boolean sendSync) {
        this.eventSink.publishErrorEvent(shortSummary,properties,detailSummary,sendSync);
    }

    public void publishInfoEvent(String shortSummary, Map<String, String> properties) {
        this.eventSink.publishInfoEvent(shortSummary,properties);
    }

    public void publishInfoEvent(String shortSummary, Map<String, String> properties, String detailSummary) {
        this.eventSink.publishInfoEvent(shortSummary,properties,detailSummary);
    }

    public void publishEvent(String shortSummary, String severity, String eventType, Map<String, String> customProperties) {
        NotificationSeverity ev = (NotificationSeverity) EnumUtil.parse(NotificationSeverity.class,severity);
        EventType et = (EventType) EnumUtil.parse(EventType.class,eventType);
        this.eventSink.publishEvent(shortSummary,ev,et,customProperties);

    }
    
    public boolean addSnapshotData(String key, Object value, Set<DataScope> scopes) {
        final TransactionContext2 transactionContext2 = TransactionMonitorService3.getInstance().getContextManager().getCurrentContext();
        if (transactionContext2 != null) {
            final boolean overrideSnapshot = transactionContext2.isSnapshotting();
            if (overrideSnapshot || (scopes.size() != 1) || (! scopes.contains(DataScope.SNAPSHOTS))) {
                return transactionContext2.addSnapshotData(key, value, scopes);
            }
        }
        return false;
    }
}
