package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import org.apache.log4j.Logger;

/**
 * Hotspot settings shared by the snapshot service and call-stack policy (which set them from the agent's and the
 * controller's configuration) and the transaction monitors and hotspot classes (which read them).
 */
public final class HotspotSettings {

    private static final Logger log = Logger.getLogger(HotspotSettings.class);

    public static volatile boolean enabled;
    public static volatile boolean hotspotEnabled;
    public static volatile boolean forceStartupSnapshots;
    public static volatile boolean alwaysSnapshot;
    public static volatile boolean hotspotIndexing = true;
    public static volatile boolean detailSupported = true;
    /** Hotspot registrations allowed per flush interval. */
    public static volatile int maxRegistrations = 500;
    public static volatile long flushIntervalMs = 60000L;
    /** Hotspots kept in a snapshot's call graph before it is trimmed. */
    public static volatile int trimThreshold = 200;

    private HotspotSettings() {
    }

    public static void setHotspotsEnabled(boolean value) {
        enabled = value;
        hotspotEnabled = value;
    }

    public static boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }
}
