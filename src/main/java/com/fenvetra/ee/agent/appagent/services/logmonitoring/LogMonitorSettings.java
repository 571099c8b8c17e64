package com.fenvetra.ee.agent.appagent.services.logmonitoring;

/**
 * Settings of log monitoring that the object monitor's config sets.
 */
public class LogMonitorSettings {

    /** Most log entries kept. */
    public static int maxEntries = 20;
}
