package com.fenvetra.ee.controller.api.dto;

public class UnresolvedBackendCallInfo {
    private long id;
    private long applicationComponentId;
    private long destinationApplicationId;
    private String displayName;
    private NodeResolutionInfo resolutionInfo;
    private NameValuePair[] metaInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getApplicationComponentId() {
        return applicationComponentId;
    }

    public void setApplicationComponentId(long applicationComponentId) {
        this.applicationComponentId = applicationComponentId;
    }

    public long getDestinationApplicationId() {
        return destinationApplicationId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public NodeResolutionInfo getResolutionInfo() {
        return resolutionInfo;
    }

    public void setResolutionInfo(NodeResolutionInfo resolutionInfo) {
        this.resolutionInfo = resolutionInfo;
    }

    public void setMetaInfo(NameValuePair[] metaInfo) {
        this.metaInfo = metaInfo;
    }
}
