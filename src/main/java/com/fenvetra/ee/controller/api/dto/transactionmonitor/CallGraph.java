package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.util.collections.ElementQueue;

public class CallGraph {
    private ElementQueue callElementQueue;
    private String excludedPackages;
    private HotspotCallGraph hotspotCallGraph;
    private CallElement root;
    private boolean cpuTimeEnabled;
    private boolean extendedCpuTimeEnabled;
    private int totalElementCount;
    private boolean dataTruncated;
    private String dataTruncationMessage;

    public void setCallElementQueue(ElementQueue callElementQueue) {
        this.callElementQueue = callElementQueue;
    }

    public void setExcludedPackages(String excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    public HotspotCallGraph getHotspotCallGraph() {
        return this.hotspotCallGraph;
    }

    public void setHotspotCallGraph(HotspotCallGraph hotspotCallGraph) {
        this.hotspotCallGraph = hotspotCallGraph;
    }

    public CallElement getRoot() {
        return this.root;
    }

    public void setRoot(CallElement root) {
        this.root = root;
    }

    public void setCpuTimeEnabled(boolean cpuTimeEnabled) {
        this.cpuTimeEnabled = cpuTimeEnabled;
    }

    public void setExtendedCpuTimeEnabled(boolean extendedCpuTimeEnabled) {
        this.extendedCpuTimeEnabled = extendedCpuTimeEnabled;
    }

    public int getTotalElementCount() {
        return this.totalElementCount;
    }

    public void setTotalElementCount(int totalElementCount) {
        this.totalElementCount = totalElementCount;
    }

    public boolean isDataTruncated() {
        return this.dataTruncated;
    }

    public void setDataTruncated(boolean dataTruncated) {
        this.dataTruncated = dataTruncated;
    }

    public void setDataTruncationMessage(String dataTruncationMessage) {
        this.dataTruncationMessage = dataTruncationMessage;
    }
}
