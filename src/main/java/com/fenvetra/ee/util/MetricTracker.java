package com.fenvetra.ee.util;

/**
 * Follows a named value over time: its first and its latest recording, and the growth between them.
 */
public class MetricTracker {

    private final String name;
    private long firstTime;
    private long firstValue;
    private long lastTime;
    private long lastValue;
    private boolean recorded;

    public MetricTracker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void record(long time, long value) {
        if (!recorded) {
            firstTime = time;
            firstValue = value;
            recorded = true;
        }
        lastTime = time;
        lastValue = value;
    }

    // the latest value less the first one
    public synchronized long getGrowth() {
        return lastValue - firstValue;
    }
}
