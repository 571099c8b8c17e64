package com.fenvetra.ee.controller.api.dto;

public class RawMetricValue {
    private long value;
    private long count;
    private long min;
    private long max;
    private long current;

    public RawMetricValue(long value, long count, long min, long max, long current) {
        this.value = value;
        this.count = count;
        this.min = min;
        this.max = max;
        this.current = current;
    }

    public long getValue() {
        return value;
    }

    public long getCount() {
        return count;
    }

    public long getMax() {
        return max;
    }

    public long getCurrent() {
        return current;
    }
}
