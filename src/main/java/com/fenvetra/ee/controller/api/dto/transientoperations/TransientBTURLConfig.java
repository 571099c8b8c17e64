package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTURLConfig implements ITransientOperationParameters {
    private String transientSessionId;
    private long transientSessionOpId;

    public String getTransientSessionId() {
        return transientSessionId;
    }

    public long getTransientSessionOpId() {
        return transientSessionOpId;
    }

    public void setTransientSessionId(String transientSessionId) {
        this.transientSessionId = transientSessionId;
    }

    public void setTransientSessionOpId(long transientSessionOpId) {
        this.transientSessionOpId = transientSessionOpId;
    }
}
