package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTURLDataItem implements ITransientOperationResult {
    private long nodeId;
    private long btId;
    private String url;
    private long timestamp;
    private String transientSessionId;
    private long transientSessionOpId;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getBtId() {
        return btId;
    }

    public void setBtId(long btId) {
        this.btId = btId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransientSessionId() {
        return transientSessionId;
    }

    public void setTransientSessionId(String transientSessionId) {
        this.transientSessionId = transientSessionId;
    }

    public long getTransientSessionOpId() {
        return transientSessionOpId;
    }

    public void setTransientSessionOpId(long transientSessionOpId) {
        this.transientSessionOpId = transientSessionOpId;
    }
}
