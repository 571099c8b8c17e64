package com.appdynamics.apm.appagent.api;

/**
 * Decides whether the end-user-monitoring header and footer are injected into the current response.
 */
public interface IEndUserMonitoringDelegate {

    boolean doInjectHeader();

    boolean doInjectFooter();
}
