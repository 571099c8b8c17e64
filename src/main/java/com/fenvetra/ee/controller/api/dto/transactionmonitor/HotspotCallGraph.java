package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.util.HashMap;
import java.util.Map;

public class HotspotCallGraph {
    private int[] snapshotIds;
    private int[] startTimes;
    private int[] endTimes;
    private int dataLength;
    private SnapshotExitCall[] exitCalls;
    private Map<Integer, ResolvedCall> transformationIdDetails = new HashMap<Integer, ResolvedCall>();

    public HotspotCallGraph(int[] snapshotIds, int[] startTimes, int[] endTimes, int dataLength, SnapshotExitCall[] exitCalls) {
        this.snapshotIds = snapshotIds;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.dataLength = dataLength;
        this.exitCalls = exitCalls;
    }

    public void addTransformationIdInfo(int transformationId, String className, String methodName, ResolvedCall call) {
        this.transformationIdDetails.put(transformationId, call);
    }

    public int[] getStartTimes() {
        return this.startTimes;
    }

    public int[] getEndTimes() {
        return this.endTimes;
    }

    public Map<Integer, ResolvedCall> getTransformationIdDetails() {
        return this.transformationIdDetails;
    }
}
