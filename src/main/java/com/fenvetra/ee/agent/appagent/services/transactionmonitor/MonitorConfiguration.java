package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class MonitorConfiguration {
    private boolean metadataUrlEnabled;

    public boolean isMetadataUrlEnabled() {
        return this.metadataUrlEnabled;
    }

    /** The monitor's recorder of the calls that name transactions. */
    public com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi getCallRecorder() {
        return TransactionMonitorService3.getInstance().getCallRecorder();
    }

    /** The end-user-monitoring state of the thread's request. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRequestState getEumRequestState() {
        return TransactionMonitorService3.getInstance().getEumRequestState();
    }

}
