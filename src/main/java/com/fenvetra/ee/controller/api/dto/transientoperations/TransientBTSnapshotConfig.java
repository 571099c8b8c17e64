package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTSnapshotConfig {
    private String btName;
    private String entryPointType;
    private long discoveryOperationID;

    public String getBtName() {
        return btName;
    }

    public String getEntryPointType() {
        return entryPointType;
    }

    public long getDiscoveryOperationID() {
        return discoveryOperationID;
    }
}
