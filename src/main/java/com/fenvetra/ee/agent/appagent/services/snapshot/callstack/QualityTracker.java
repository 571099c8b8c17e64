package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps account of a call-stack sampler's sampling: intervals used, samples taken, state changes, and snapshots
 * dropped and why.
 */
public class QualityTracker {

    /** Why a sampler dropped its snapshot. */
    public enum SnapshotDropReason {
        CALLGRAPH_GEN_LIMIT,
        SNAPSHOT_COUNT_TRACKER_LIMIT,
        SNAPSHOT_STOPPED
    }

    private final Map<SnapshotDropReason, Integer> drops = new EnumMap<SnapshotDropReason, Integer>(SnapshotDropReason.class);
    private int samplesTaken;
    private int stateChanges;
    private int minInterval = Integer.MAX_VALUE;
    private int maxInterval;
    private int sampledIntervals;
    private boolean ended;

    public synchronized void recordInterval(int interval, boolean sampling) {
        if (sampling) {
            sampledIntervals++;
            minInterval = Math.min(minInterval, interval);
            maxInterval = Math.max(maxInterval, interval);
        }
    }

    public synchronized void recordSampleTaken() {
        samplesTaken++;
    }

    public synchronized void recordStateChange() {
        stateChanges++;
    }

    public synchronized void recordSamplingEnd() {
        ended = true;
    }

    public synchronized void recordDrop(SnapshotDropReason reason) {
        Integer n = drops.get(reason);
        drops.put(reason, n == null ? 1 : n + 1);
    }

    public synchronized boolean hasDroppedSnapshots() {
        return !drops.isEmpty();
    }

    public synchronized String toString() {
        return "samples=" + samplesTaken + " intervals=" + sampledIntervals + "[" + minInterval + ".." + maxInterval
                + "] stateChanges=" + stateChanges + " drops=" + drops + (ended ? " ended" : "");
    }
}
