package com.fenvetra.protocol;

/**
 * A metric: its name within a group, and its full path (the group's path, then the name).
 */
public class MetricEntry {
    private final String name;
    private final String path;

    public MetricEntry(MetricGroup metricGroup, String name) {
        this.name = name;
        this.path = metricGroup == null ? name : metricGroup.getPrefix() + name;
    }

    public String getMetricName() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.path;
    }

}
