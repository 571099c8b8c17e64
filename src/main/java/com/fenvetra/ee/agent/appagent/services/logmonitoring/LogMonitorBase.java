package com.fenvetra.ee.agent.appagent.services.logmonitoring;

/**
 * Common supertype of the log monitoring constants.
 */
public interface LogMonitorBase {
}
