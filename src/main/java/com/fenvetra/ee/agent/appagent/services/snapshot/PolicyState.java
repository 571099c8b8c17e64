package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * A business transaction's policy for snapshots on SLA violation: how many snapshots over how many minutes, and
 * the slow and error volume thresholds (in percent) that start a diagnostic session.
 */
public class PolicyState {

    private final int totalSnapshots;
    private final int durationMinutes;
    private final int slowThreshold;
    private final int errorThreshold;
    private boolean criticalOnly;
    private boolean collectOutliersOnly;
    private int snapshotsPerMinute;
    private int maxAttemptsForOutliers;

    public PolicyState(int totalSnapshots, int durationMinutes, int slowThreshold, int errorThreshold) {
        this.totalSnapshots = totalSnapshots;
        this.durationMinutes = durationMinutes;
        this.slowThreshold = slowThreshold;
        this.errorThreshold = errorThreshold;
    }

    public int getTotalSnapshots() {
        return totalSnapshots;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public int getSlowThreshold() {
        return slowThreshold;
    }

    public int getErrorThreshold() {
        return errorThreshold;
    }

    public void setCriticalOnly(boolean criticalOnly) {
        this.criticalOnly = criticalOnly;
    }

    public void setCollectOutliersOnly(boolean collectOutliersOnly) {
        this.collectOutliersOnly = collectOutliersOnly;
    }

    public void setSnapshotsPerMinute(int snapshotsPerMinute) {
        this.snapshotsPerMinute = snapshotsPerMinute;
    }

    public void setMaxAttemptsForOutliers(int maxAttemptsForOutliers) {
        this.maxAttemptsForOutliers = maxAttemptsForOutliers;
    }
}
