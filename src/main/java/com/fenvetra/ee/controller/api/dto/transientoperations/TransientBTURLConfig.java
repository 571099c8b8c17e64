package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientBTURLConfig {
    private String transientSessionId;
    private long transientSessionOpId;

    public String getTransientSessionId() {
        return transientSessionId;
    }

    public long getTransientSessionOpId() {
        return transientSessionOpId;
    }
}
