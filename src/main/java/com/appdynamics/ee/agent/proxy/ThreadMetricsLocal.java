package com.appdynamics.ee.agent.proxy;

/**
 * Gives each thread its own health metrics, registered with the monitor so its totals are collected.
 */
class ThreadMetricsLocal extends ThreadLocal<ThreadMetrics> {
    @Override
    protected ThreadMetrics initialValue() {
        ThreadMetrics metrics = new ThreadMetrics();
        ProxyHealthMonitor.getThreadMetrics().add(metrics);
        return metrics;
    }
}
