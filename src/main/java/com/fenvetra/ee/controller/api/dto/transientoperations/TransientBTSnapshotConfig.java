package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTSnapshotConfig implements ITransientOperationParameters {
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

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public void setEntryPointType(String entryPointType) {
        this.entryPointType = entryPointType;
    }

    public void setDiscoveryOperationID(long discoveryOperationID) {
        this.discoveryOperationID = discoveryOperationID;
    }
}
