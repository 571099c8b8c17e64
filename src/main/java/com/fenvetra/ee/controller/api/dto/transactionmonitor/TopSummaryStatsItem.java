package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionFlowItemIdentifier;

public class TopSummaryStatsItem {
    private String detailString;
    private int type;
    private int rollupType;
    private long startTime;
    private long maxTime;
    private long minTime;
    private long totalTime;
    private long count;
    private TransactionFlowItemIdentifier toIdentifier;
    private long fromComponentId;
    private String[] snapshotIds;

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRollupType(int rollupType) {
        this.rollupType = rollupType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setToIdentifier(TransactionFlowItemIdentifier toIdentifier) {
        this.toIdentifier = toIdentifier;
    }

    public void setFromComponentId(long fromComponentId) {
        this.fromComponentId = fromComponentId;
    }

    public void setSnapshotIds(String[] snapshotIds) {
        this.snapshotIds = snapshotIds;
    }
}
