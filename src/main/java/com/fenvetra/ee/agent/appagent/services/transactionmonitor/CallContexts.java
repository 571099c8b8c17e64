package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The async call contexts of a transaction: its processing-time metric and its call entry state. */
public class CallContexts {

    private volatile AsyncProcessingTimeMetric processingTimeMetric;
    private volatile CallEntryState callEntryState;

    public AsyncProcessingTimeMetric getProcessingTimeMetric() {
        return processingTimeMetric;
    }

    public void setProcessingTimeMetric(AsyncProcessingTimeMetric processingTimeMetric) {
        this.processingTimeMetric = processingTimeMetric;
    }

    public CallEntryState getCallEntryState() {
        return callEntryState;
    }

    public void setCallEntryState(CallEntryState callEntryState) {
        this.callEntryState = callEntryState;
    }
}
