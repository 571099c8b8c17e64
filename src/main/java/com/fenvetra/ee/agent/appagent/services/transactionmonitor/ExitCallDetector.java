package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricType;

public abstract class ExitCallDetector {
    private boolean upstream;
    private MetricType metricType;
    private boolean booleanValue;

    public ExitCallDetector(MetricType metricType, boolean booleanValue) {
        this.metricType = metricType;
        this.booleanValue = booleanValue;
    }

    public void close() {
    }

    public boolean isUpstream() {
        return this.upstream;
    }

    public void record(ContinuationHandler arg0, boolean arg1) {
    }

}
