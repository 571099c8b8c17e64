package com.fenvetra.ee.controller.api.dto.jmx;

public class JMXAttributeDefinition {
    private String mbeanAttributeName;
    private String metricName;
    private String fieldName;
    private String getterChain;
    private String metricAggregatorType;
    private String metricTimeRollupType;
    private String metricClusterRollupType;
    private String metricHoleHandlingType;

    public JMXAttributeDefinition(String mbeanAttributeName, String metricName, String fieldName, String getterChain,
                                  String metricAggregatorType, String metricTimeRollupType, String metricClusterRollupType,
                                  String metricHoleHandlingType) {
        this.mbeanAttributeName = mbeanAttributeName;
        this.metricName = metricName;
        this.fieldName = fieldName;
        this.getterChain = getterChain;
        this.metricAggregatorType = metricAggregatorType;
        this.metricTimeRollupType = metricTimeRollupType;
        this.metricClusterRollupType = metricClusterRollupType;
        this.metricHoleHandlingType = metricHoleHandlingType;
    }

    public String getMbeanAttributeName() {
        return mbeanAttributeName;
    }

    public String getMetricName() {
        return metricName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getGetterChain() {
        return getterChain;
    }

    public String getMetricAggregatorType() {
        return metricAggregatorType;
    }

    public String getMetricTimeRollupType() {
        return metricTimeRollupType;
    }

    public String getMetricClusterRollupType() {
        return metricClusterRollupType;
    }

    public String getMetricHoleHandlingType() {
        return metricHoleHandlingType;
    }
}
