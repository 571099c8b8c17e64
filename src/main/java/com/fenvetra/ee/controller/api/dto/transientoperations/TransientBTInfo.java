package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTInfo implements ITransientOperationResult {
    private long btID;
    private String name;
    private String type;
    private int load;
    private long discoverTimestamp;

    public long getBtID() {
        return btID;
    }

    public void setBtID(long btID) {
        this.btID = btID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setDiscoverTimestamp(long discoverTimestamp) {
        this.discoverTimestamp = discoverTimestamp;
    }
}
