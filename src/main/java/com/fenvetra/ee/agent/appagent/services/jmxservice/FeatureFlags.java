package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * Settings of the JMX services, read from the service properties when they are configured or changed,
 * and the limits their collectors work with.
 */
public final class FeatureFlags {

    /** Times the app-server metrics are collected per minute (per metric report). */
    public static final int METRIC_COLLECT_PER_REPORT_COUNT = 6;
    /** Errors a collector tolerates before it turns the failing part off. */
    public static final int MAX_ERRORS = 5;
    /** Hits without a value after which an attribute counts as resolved. */
    public static final int NO_HIT_RESOLVE = 10;

    public static volatile boolean metricsEnabled = true;
    public static volatile boolean appServerConfigEnabled = true;
    public static volatile boolean detailEnabled;
    public static volatile boolean strictMode;
    public static volatile boolean verboseLogging;
    public static volatile boolean skipMBeanQueries;
    public static volatile boolean perfTracking;
    public static volatile boolean dumpEnabled;
    public static volatile int thresholdPercent = 80;
    public static volatile int collectionIntervalSeconds = 60;
    public static volatile int discoveryInterval = 15;
    public static volatile int retryCount = 5;
    public static volatile int maxRetries = 2;
    public static volatile int startupDelaySeconds = 120;
    public static volatile int refreshDelaySeconds = 60;
    public static volatile String serviceLabel = "jmx";

    private FeatureFlags() {
    }
}
