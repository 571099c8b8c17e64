package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CallChainElement {
    private String calledHost;
    private Object correlationId;
    private Object correlationLength;
    private Object detail;
    private Object details;
    private Object displayName;
    private boolean exitCalls;
    private String exitPointName;
    private TransactionExitPointType exitPointType;
    private String exitTransactionName;
    private String header;
    private Object identifier;
    private String logicalName;
    private String matchValue;
    private Object message;
    private String name;
    private String operation;
    private String path;
    private boolean placeholder;
    private boolean segmentMarker;
    private TransactionExitPointType type;
    private boolean typeId;
    private String value;
    private Object objectValue;
    private Object objectValue1;
    private String stringValue;
    private Object objectValue2;
    private CallChainElement callChainElement;
    private String stringValue2;
    private String stringValue3;
    private Object objectValue3;
    private Object objectValue4;

    public CallChainElement(Object objectValue, Object objectValue1) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
    }

    public CallChainElement(String stringValue, Object objectValue, Object objectValue2) {
        this.stringValue = stringValue;
        this.objectValue = objectValue;
        this.objectValue2 = objectValue2;
    }

    public CallChainElement(CallChainElement callChainElement, String stringValue, String stringValue2, String stringValue3) {
        this.callChainElement = callChainElement;
        this.stringValue = stringValue;
        this.stringValue2 = stringValue2;
        this.stringValue3 = stringValue3;
    }

    public CallChainElement(Object objectValue, Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
        this.objectValue2 = objectValue2;
        this.objectValue3 = objectValue3;
        this.objectValue4 = objectValue4;
    }

    public String c() {
        return null;
    }

    public TransactionExitPointType e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String getCalledHost() {
        return this.calledHost;
    }

    public Object getCorrelationLength() {
        return this.correlationLength;
    }

    public Object getDetail() {
        return this.detail;
    }

    public Object getDetails() {
        return this.details;
    }

    public Object getDisplayName() {
        return this.displayName;
    }

    public boolean getExitCalls() {
        return this.exitCalls;
    }

    public String getExitPointName() {
        return this.exitPointName;
    }

    public TransactionExitPointType getExitPointType() {
        return this.exitPointType;
    }

    public String getHeader() {
        return this.header;
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public String getLogicalName() {
        return this.logicalName;
    }

    public String getMatchValue() {
        return this.matchValue;
    }

    public Object getMessage() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getPath() {
        return this.path;
    }

    public TransactionExitPointType getType() {
        return this.type;
    }

    public boolean getTypeId() {
        return this.typeId;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isPlaceholder() {
        return this.placeholder;
    }

    public boolean isSegmentMarker() {
        return this.segmentMarker;
    }

    public boolean needsExitTransactionName() {
        return false;
    }

    public void setCorrelationId(Object value) {
        this.correlationId = value;
    }

    public void setExitTransactionName(String value) {
        this.exitTransactionName = value;
    }

    public void setMatchValue(String value) {
        this.matchValue = value;
    }

    public void setTypeId(Object value) {
    }

    public void setValue(String value) {
    }

}
