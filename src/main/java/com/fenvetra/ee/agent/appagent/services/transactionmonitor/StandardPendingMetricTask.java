package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The {@link PendingMetricTask} of the monitor's first mode. */
public class StandardPendingMetricTask extends PendingMetricTask {

    public StandardPendingMetricTask() {
    }

}
