package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ProcessSnapshotDataSummary {
    private long localStartTime;
    private String requestGUID;
    private String summary;
    private long snapshotRequestID;
    private boolean hasDeepDiveData;
    private boolean hasDeepDiveAllocationData;
    private int timeTakenInMilliSecs;
    private long applicationComponentId;
    private long applicationComponentNodeId;
    private String applicationId;
    private long serverStartTime;

    public void setLocalStartTime(long localStartTime) {
        this.localStartTime = localStartTime;
    }

    public void setRequestGUID(String requestGUID) {
        this.requestGUID = requestGUID;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSnapshotRequestID(long snapshotRequestID) {
        this.snapshotRequestID = snapshotRequestID;
    }

    public void setHasDeepDiveData(boolean hasDeepDiveData) {
        this.hasDeepDiveData = hasDeepDiveData;
    }

    public void setHasDeepDiveAllocationData(boolean hasDeepDiveAllocationData) {
        this.hasDeepDiveAllocationData = hasDeepDiveAllocationData;
    }

    public void setTimeTakenInMilliSecs(int timeTakenInMilliSecs) {
        this.timeTakenInMilliSecs = timeTakenInMilliSecs;
    }

    public void setApplicationComponentId(long applicationComponentId) {
        this.applicationComponentId = applicationComponentId;
    }

    public void setApplicationComponentNodeId(long applicationComponentNodeId) {
        this.applicationComponentNodeId = applicationComponentNodeId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }
}
