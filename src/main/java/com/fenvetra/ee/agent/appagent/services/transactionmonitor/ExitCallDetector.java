package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricType;

/**
 * One exit call metric of a transaction, upstream or downstream: how many values it took, their
 * total and largest; closed with the transaction, after which it takes no more.
 */
public class ExitCallDetector {
    private final boolean upstream;
    private final MetricType metricType;
    private long count;
    private long total;
    private long max;
    private boolean closed;

    public ExitCallDetector(MetricType metricType, boolean upstream) {
        this.metricType = metricType;
        this.upstream = upstream;
    }

    public void close() {
        this.closed = true;
    }

    public boolean isUpstream() {
        return this.upstream;
    }

    public void record(long value, boolean main) {
        if (closed) {
            return;
        }
        count++;
        total += value;
        if (value > max) {
            max = value;
        }
    }
}
