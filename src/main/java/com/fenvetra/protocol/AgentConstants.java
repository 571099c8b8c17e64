package com.fenvetra.protocol;

/**
 * Names the agent gives its metric groups and hotspot counters.
 */
public class AgentConstants {

    public static final String DEFAULT_ROOT = "bt";
    public static final String METRIC_ROOT = "bt.exit";
    public static final String EXIT_POINT_ROOT = "exit";
    public static final String GROUP_TYPE = "infopoint";

    public static final String HOTSPOT_CALLCOUNT_METRIC = "hotspot.callcount";
    public static final String HOTSPOT_SNAP_COUNT_METRIC = "hotspot.snapshots";
    public static final String HOTSPOT_SNAP_SENT_COUNT_METRIC = "hotspot.snapshots.sent";
    public static final String HOTSPOT_SNAP_DROP_COUNT_METRIC = "hotspot.snapshots.dropped";
}
