package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CallChainElement {
    private String calledHost;
    private Object correlationId;
    private Object detail;
    private Object details;
    private String displayName;
    private java.util.List<CallChainElement> exitCalls;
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
    private TransactionExitPointType type;
    private String typeId;
    private String value;

    /** A component hop of the chain: the component and the correlation id it was called with. */
    public CallChainElement(String name, String correlationId) {
        this.name = name;
        this.correlationId = correlationId;
    }

    public CallChainElement(String name, Object identifier, TransactionExitPointType type) {
        this.name = name;
        this.identifier = identifier;
        this.type = type;
        this.exitPointType = type;
    }

    /** An exit point of the chain: its name, the path or host it called, its type and its logical name. */
    public CallChainElement(String name, String path, TransactionExitPointType type, String logicalName) {
        this.name = name;
        this.path = path;
        this.calledHost = path;
        this.type = type;
        this.exitPointType = type;
        this.logicalName = logicalName;
        this.displayName = logicalName;
    }

    public CallChainElement(String name, String path, String logicalName, TransactionExitPointType type) {
        this(name, path, type, logicalName);
    }

    public CallChainElement(String name, Object identifier, Object details, TransactionExitPointType type, String operation) {
        this.name = name;
        this.identifier = identifier;
        this.details = details;
        this.type = type;
        this.exitPointType = type;
        this.operation = operation;
    }

    public String c() {
        return this.name;
    }

    public TransactionExitPointType e() {
        return this.exitPointType;
    }

    public String f() {
        return this.logicalName;
    }

    public String getCalledHost() {
        return this.calledHost;
    }

    /** The length of the correlation this hop was called with. */
    public int getCorrelationLength() {
        return this.correlationId == null ? 0 : String.valueOf(this.correlationId).length();
    }

    public Object getDetail() {
        return this.detail;
    }

    public Object getDetails() {
        return this.details;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public java.util.List<CallChainElement> getExitCalls() {
        return this.exitCalls;
    }

    /** Whether the chain ends at this element: it made no exit calls of its own. */
    public boolean isTerminal() {
        return this.exitCalls == null || this.exitCalls.isEmpty();
    }

    public String getExitPointName() {
        return this.logicalName;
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

    public String getTypeId() {
        return this.typeId;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isPlaceholder() {
        return this.placeholder;
    }

    /** A segment marker names a transaction segment (its path) and no exit point type. */
    public boolean isSegmentMarker() {
        return this.exitPointType == null && this.path != null;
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

    public void setTypeId(String value) {
        this.typeId = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
