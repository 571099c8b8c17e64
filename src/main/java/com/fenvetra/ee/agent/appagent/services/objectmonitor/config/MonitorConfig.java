package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

/**
 * Switches of the object monitor, set from the service properties and read by its interceptors and tasks.
 */
public final class MonitorConfig {

    private static volatile boolean enabled = true;
    private static volatile boolean instanceCountEnabled;
    private static volatile boolean collectionMonitoringEnabled;
    private static volatile boolean heapMonitoringEnabled;
    private static volatile boolean trackingEnabled;
    private static volatile boolean reportingEnabled;

    private MonitorConfig() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isInstanceCountEnabled() {
        return instanceCountEnabled;
    }

    public static void setInstanceCountEnabled(boolean value) {
        instanceCountEnabled = value;
    }

    public static boolean isCollectionMonitoringEnabled() {
        return collectionMonitoringEnabled;
    }

    public static void setCollectionMonitoringEnabled(boolean value) {
        collectionMonitoringEnabled = value;
    }

    public static boolean isHeapMonitoringEnabled() {
        return heapMonitoringEnabled;
    }

    public static void setHeapMonitoringEnabled(boolean value) {
        heapMonitoringEnabled = value;
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static void setTrackingEnabled(boolean value) {
        trackingEnabled = value;
    }

    public static boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public static void setReportingEnabled(boolean value) {
        reportingEnabled = value;
    }
}
