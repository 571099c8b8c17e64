package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class NodeResolutionInfo {
    private TransactionExitPointType exitPointType;
    private String exitPointSubtype;
    private NameValuePair[] properties;

    public NodeResolutionInfo(TransactionExitPointType exitPointType, String exitPointSubtype, NameValuePair[] properties) {
        this.exitPointType = exitPointType;
        this.exitPointSubtype = exitPointSubtype;
        this.properties = properties;
    }

    public TransactionExitPointType getExitPointType() {
        return exitPointType;
    }

    public String getExitPointSubtype() {
        return exitPointSubtype;
    }

    public NameValuePair[] getProperties() {
        return properties;
    }
}
