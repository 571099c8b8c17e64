package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class SplitConfig {
    private int splitOperationType;
    private String splitOperation;

    public SplitConfig() {
    }

    public int getSplitOperationType() {
        return this.splitOperationType;
    }

    public void setSplitOperationType(int splitOperationType) {
        this.splitOperationType = splitOperationType;
    }

    public String getSplitOperation() {
        return this.splitOperation;
    }

    public void setSplitOperation(String splitOperation) {
        this.splitOperation = splitOperation;
    }
}
