package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The {@link PendingMetricTask} of the monitor's second mode. */
public class FallbackPendingMetricTask extends PendingMetricTask {

    public FallbackPendingMetricTask() {
    }

}
