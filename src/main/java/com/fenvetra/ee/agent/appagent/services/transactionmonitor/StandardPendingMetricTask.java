package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class StandardPendingMetricTask {

    public StandardPendingMetricTask() {
    }

}
