package com.fenvetra.protocol;

public class MetricEntry {
    private String metricName;
    private String name;
    private String path;
    private MetricGroup metricGroup;
    private String stringValue;

    public MetricEntry(MetricGroup metricGroup, String stringValue) {
        this.metricGroup = metricGroup;
        this.stringValue = stringValue;
    }

    public String getMetricName() {
        return this.metricName;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

}
