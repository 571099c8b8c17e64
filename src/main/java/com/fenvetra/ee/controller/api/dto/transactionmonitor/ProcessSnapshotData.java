package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.NameValuePair;

public class ProcessSnapshotData {
    private NameValuePair[] btCalls;
    private ProcessCallGraphData snapshotData;
    private ProcessAllocationGraphData allocationData;
    private ProcessSnapshotDataSummary processSnapshotDataSummary;
    private NameValuePair[] transactionProperties;

    public void setBtCalls(NameValuePair[] btCalls) {
        this.btCalls = btCalls;
    }

    public ProcessCallGraphData getSnapshotData() {
        return this.snapshotData;
    }

    public void setSnapshotData(ProcessCallGraphData snapshotData) {
        this.snapshotData = snapshotData;
    }

    public ProcessAllocationGraphData getAllocationData() {
        return this.allocationData;
    }

    public void setAllocationData(ProcessAllocationGraphData allocationData) {
        this.allocationData = allocationData;
    }

    public void setProcessSnapshotDataSummary(ProcessSnapshotDataSummary processSnapshotDataSummary) {
        this.processSnapshotDataSummary = processSnapshotDataSummary;
    }

    public void setTransactionProperties(NameValuePair[] transactionProperties) {
        this.transactionProperties = transactionProperties;
    }
}
