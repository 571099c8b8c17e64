package com.appdynamics.apm.appagent.api;

/**
 * Reports custom metrics, events and snapshot data to the agent.
 */
public interface IMetricAndEventReporter {
}
