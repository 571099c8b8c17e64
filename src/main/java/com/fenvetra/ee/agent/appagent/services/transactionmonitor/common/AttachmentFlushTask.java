package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricPipe;

/**
 * Run when a transaction that carried an attachment ends: tells the monitor's metric pipe that the
 * transaction's metrics are ready to be sent.
 */
public class AttachmentFlushTask
{
    private final TransactionContext3 monitor;

    public AttachmentFlushTask(TransactionContext3 monitor)
    {
        this.monitor = monitor;
    }

    public void flush()
    {
        MetricPipe pipe = monitor.getMetricPipe();
        if (pipe != null) {
            pipe.onMetricAdded();
        }
    }
}
