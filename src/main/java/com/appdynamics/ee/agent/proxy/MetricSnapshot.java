package com.appdynamics.ee.agent.proxy;

/**
 * Totals of one health metric: how often it was recorded and the nanoseconds spent.
 */
class MetricSnapshot {
    int metricIndex;
    long totalNanos;
    long count;
}
