package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * A run of snapshots in progress for a business transaction: up to a number of snapshots within a
 * number of minutes from its start.
 */
public class ActiveSnapshot implements SnapshotHandler {

    private final int maxSnapshots;
    private final int durationMinutes;
    private final int slowVolumeThreshold;
    private final int errorVolumeThreshold;
    private final long startTime;
    private int collectedCount;

    public ActiveSnapshot(int maxSnapshots, int durationMinutes, int slowVolumeThreshold, int errorVolumeThreshold) {
        this.maxSnapshots = maxSnapshots;
        this.durationMinutes = durationMinutes;
        this.slowVolumeThreshold = slowVolumeThreshold;
        this.errorVolumeThreshold = errorVolumeThreshold;
        this.startTime = System.currentTimeMillis();
    }

    public synchronized boolean isActive() {
        return this.collectedCount < this.maxSnapshots
                && System.currentTimeMillis() < this.startTime + this.durationMinutes * 60000L;
    }

    public synchronized void recordCollection() {
        this.collectedCount++;
    }

    public synchronized int getCollectedCount() {
        return this.collectedCount;
    }

    public int getMaxSnapshots() {
        return this.maxSnapshots;
    }

    public int getDurationMinutes() {
        return this.durationMinutes;
    }

    public int getSlowVolumeThreshold() {
        return this.slowVolumeThreshold;
    }

    public int getErrorVolumeThreshold() {
        return this.errorVolumeThreshold;
    }

    @Override
    public String toString() {
        return "ActiveSnapshot{" + getCollectedCount() + '/' + this.maxSnapshots + ", " + this.durationMinutes + " min}";
    }
}
