package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import java.util.List;

public class RequestSegmentData {
    private long applicationComponentId;
    private long applicationComponentNodeId;
    private NameValuePair[] businessData;
    private long[] serviceEndPointIds;
    private String stallDump;
    private String threadID;
    private String threadName;
    private long totalBlockTime;
    private long totalWaitTime;
    private NameValuePair[] transactionProperties;
    private int timeTakenInMilliSecs;
    private String userExperience;
    private String requestGUID;
    private long delayedDeepDiveOffSet;
    private long businessTransactionId;
    private String summary;
    private boolean firstInChain;
    private Object callChain;
    private SnapshotExitCall[] snapshotExitCalls;
    private NameValuePair[] logMessages;
    private long serverStartTime;
    private long localStartTime;
    private boolean exitCallsDataTruncated;
    private String exitCallsDataTruncationMessage;
    private long endToEndLatency;
    private TransactionSnapshotData snapshotData;
    private boolean hasDeepDiveData;
    private String deepDivePolicy;
    private boolean delayedDeepDive;
    private String diagnosticSessionGUID;
    private String snapshotExitSequence;
    private String endToEndUserExperience;

    public void setApplicationComponentId(long applicationComponentId) {
        this.applicationComponentId = applicationComponentId;
    }

    public void setApplicationComponentNodeId(long applicationComponentNodeId) {
        this.applicationComponentNodeId = applicationComponentNodeId;
    }

    public void setBusinessData(NameValuePair[] businessData) {
        this.businessData = businessData;
    }

    public void setServiceEndPointIds(long[] serviceEndPointIds) {
        this.serviceEndPointIds = serviceEndPointIds;
    }

    public void setStallDump(String stallDump) {
        this.stallDump = stallDump;
    }

    public void setThreadID(String threadID) {
        this.threadID = threadID;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setTotalBlockTime(long totalBlockTime) {
        this.totalBlockTime = totalBlockTime;
    }

    public void setTotalWaitTime(long totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    public void setTransactionProperties(NameValuePair[] transactionProperties) {
        this.transactionProperties = transactionProperties;
    }

    public void setTimeTakenInMilliSecs(int timeTakenInMilliSecs) {
        this.timeTakenInMilliSecs = timeTakenInMilliSecs;
    }

    public void setUserExperience(String userExperience) {
        this.userExperience = userExperience;
    }

    public String getRequestGUID() {
        return this.requestGUID;
    }

    public void setRequestGUID(String requestGUID) {
        this.requestGUID = requestGUID;
    }

    public long getDelayedDeepDiveOffSet() {
        return this.delayedDeepDiveOffSet;
    }

    public long getBusinessTransactionId() {
        return this.businessTransactionId;
    }

    public void setBusinessTransactionId(long businessTransactionId) {
        this.businessTransactionId = businessTransactionId;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isFirstInChain() {
        return this.firstInChain;
    }

    public void setFirstInChain(boolean firstInChain) {
        this.firstInChain = firstInChain;
    }

    public void setCallChain(Object callChain) {
        this.callChain = callChain;
    }

    public SnapshotExitCall[] getSnapshotExitCalls() {
        return this.snapshotExitCalls;
    }

    public void setSnapshotExitCalls(SnapshotExitCall[] snapshotExitCalls) {
        this.snapshotExitCalls = snapshotExitCalls;
    }

    public NameValuePair[] getLogMessages() {
        return this.logMessages;
    }

    public void setLocalStartTime(long localStartTime) {
        this.localStartTime = localStartTime;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public boolean isExitCallsDataTruncated() {
        return this.exitCallsDataTruncated;
    }

    public void setExitCallsDataTruncated(boolean exitCallsDataTruncated) {
        this.exitCallsDataTruncated = exitCallsDataTruncated;
    }

    public void setExitCallsDataTruncationMessage(String exitCallsDataTruncationMessage) {
        this.exitCallsDataTruncationMessage = exitCallsDataTruncationMessage;
    }

    public void setSnapshotExitSequence(String snapshotExitSequence) {
        this.snapshotExitSequence = snapshotExitSequence;
    }

    public void setEndToEndUserExperience(String endToEndUserExperience) {
        this.endToEndUserExperience = endToEndUserExperience;
    }

    public void setEndToEndLatency(long endToEndLatency) {
        this.endToEndLatency = endToEndLatency;
    }

    public TransactionSnapshotData getSnapshotData() {
        return snapshotData;
    }

    public void setSnapshotData(TransactionSnapshotData snapshotData) {
        this.snapshotData = snapshotData;
    }

    public boolean isHasDeepDiveData() {
        return hasDeepDiveData;
    }

    public void setHasDeepDiveData(boolean hasDeepDiveData) {
        this.hasDeepDiveData = hasDeepDiveData;
    }

    public String getDeepDivePolicy() {
        return this.deepDivePolicy;
    }

    public void setDeepDivePolicy(String deepDivePolicy) {
        this.deepDivePolicy = deepDivePolicy;
    }

    public boolean isDelayedDeepDive() {
        return this.delayedDeepDive;
    }

    public void setDelayedDeepDive(boolean delayedDeepDive) {
        this.delayedDeepDive = delayedDeepDive;
    }

    public String getDiagnosticSessionGUID() {
        return this.diagnosticSessionGUID;
    }

    public void setDiagnosticSessionGUID(String diagnosticSessionGUID) {
        this.diagnosticSessionGUID = diagnosticSessionGUID;
    }

    public void setTimeTakenInMilliSecs(long timeTakenInMilliSecs) {
        this.timeTakenInMilliSecs = (int) timeTakenInMilliSecs;
    }

    public void setDelayedDeepDiveOffSet(long delayedDeepDiveOffSet) {
        this.delayedDeepDiveOffSet = delayedDeepDiveOffSet;
    }

    public void setLogMessages(List<String> messages) {
        if (messages == null) {
            this.logMessages = null;
            return;
        }
        this.logMessages = new NameValuePair[messages.size()];
        for (int i = 0; i < messages.size(); i++) {
            this.logMessages[i] = new NameValuePair(String.valueOf(i), messages.get(i));
        }
    }
}
