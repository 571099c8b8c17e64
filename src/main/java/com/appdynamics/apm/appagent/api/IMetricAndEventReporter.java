package com.appdynamics.apm.appagent.api;

import java.util.Map;
import java.util.Set;

/**
 * Reports custom metrics, events and snapshot data to the agent.
 */
public interface IMetricAndEventReporter {

    void reportAverageMetric(String name, long value);

    void reportSumMetric(String name, long value);

    void reportObservedMetric(String name, long value);

    void reportMetric(String name, long value, String aggregatorType, String timeRollupType, String clusterRollupType);

    void publishErrorEvent(String shortSummary, Map<String, String> properties, boolean sendSync);

    void publishErrorEvent(String shortSummary, Map<String, String> properties, String detailSummary, boolean sendSync);

    void publishInfoEvent(String shortSummary, Map<String, String> properties);

    void publishInfoEvent(String shortSummary, Map<String, String> properties, String detailSummary);

    void publishEvent(String shortSummary, String severity, String eventType, Map<String, String> customProperties);

    boolean addSnapshotData(String key, Object value, Set<DataScope> scopes);
}
