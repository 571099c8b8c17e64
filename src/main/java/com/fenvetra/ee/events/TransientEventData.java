package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

/** A transient operation's event; its timestamp is set when it is sent. */
public class TransientEventData extends AgentEventData implements TransientEvent {
    private String operation;
    private long opId;
    private long sessionId;
    private String sessionType;
    private ITransientOperationParameters[] nvpList;
    private ITransientOperationResult[] data;
    private String exceptionMessage;
    private long nodeId;

    public TransientEventData() {
        super(0L, null, null, null, null);
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public long getOpId() {
        return opId;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public ITransientOperationParameters[] getNvpList() {
        return nvpList;
    }

    public void setNvpList(ITransientOperationParameters[] nvpList) {
        this.nvpList = nvpList;
    }

    public ITransientOperationResult[] getData() {
        return data;
    }

    public void setData(ITransientOperationResult[] data) {
        this.data = data;
    }

    public void setExceptionMessage(String message) {
        this.exceptionMessage = message;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
