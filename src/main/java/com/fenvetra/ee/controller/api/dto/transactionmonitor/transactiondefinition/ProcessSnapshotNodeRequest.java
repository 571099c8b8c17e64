package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ProcessSnapshotNodeRequest {
    private long id;
    private long timestamp;

    public long getId() {
        return this.id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
