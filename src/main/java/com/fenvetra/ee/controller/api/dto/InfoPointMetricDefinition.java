package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class InfoPointMetricDefinition {
    private String name;
    private long metricId;
    private MetricTimeRollupType metricTimeRollupType;
    private MethodInvocationDataGathererConfig methodDataGathererConfig;

    public String getName() {
        return name;
    }

    public long getMetricId() {
        return metricId;
    }

    public MetricTimeRollupType getMetricTimeRollupType() {
        return metricTimeRollupType;
    }

    public MethodInvocationDataGathererConfig getMethodDataGathererConfig() {
        return methodDataGathererConfig;
    }
}
