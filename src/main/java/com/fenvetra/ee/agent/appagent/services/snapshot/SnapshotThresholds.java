package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Snapshot limits and thresholds, set by the snapshot service from its configuration and properties and read by
 * the snapshot policies and the exit-call interceptors.
 */
public final class SnapshotThresholds {

    /** Exit-call timeout; 10 means "take the call-stack configuration's default". */
    public static volatile int exitCallTimeout = 10;
    public static volatile int exitCallLimit = 1000;
    public static volatile int exitCallThreshold = 10;
    public static volatile int maxExitCalls = 1000;
    public static volatile long slowCallThreshold = 10L;
    public static volatile long sqlThresholdMs = 10L;
    public static volatile long defaultThresholdMs = 10L;
    public static volatile int snapshotLimit = 20;
    public static volatile int snapshotWindow = 10;
    public static volatile int snapshotFlag;
    public static volatile boolean samplingEnabled = true;
    public static volatile int samplingIntervalSeconds = 120;
    public static volatile int samplingIntervalMillis = 120000;
    public static volatile boolean overflowEnabled;
    /** How long after the agent starts every transaction is snapshotted when startup snapshots are on, in ms. */
    public static volatile long startupDuration = 300000L;

    private SnapshotThresholds() {
    }
}
