package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.controller.api.dto.AppAgentOperation;
import org.apache.log4j.Level;

public class MonitorOperation extends OperationBase {
    private long startTime = 0L;
    private long endTime = 0L;
    private long operationId;
    private final long sequenceNumber;
    private final OperationInfo.OperationType type;
    private long scheduledTime = -1L;
    private volatile boolean finished = false;
    private AppAgentOperation operation;
    private String actionGuid;
    private String actionType;
    private String actionName;
    private String actionScope;
    private String label = null;
    private Level logLevel = null;
    private boolean background = false;

    public MonitorOperation(long operationId, long startTime, long endTime, OperationInfo.OperationType type, long sequenceNumber) {
        this.operationId = operationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.sequenceNumber = sequenceNumber;
    }

    public MonitorOperation(OperationInfo.OperationType type, long sequenceNumber) {
        this.type = type;
        this.sequenceNumber = sequenceNumber;
        this.background = true;
    }

    public MonitorOperation(long startTime, long endTime, OperationInfo.OperationType type, long sequenceNumber, AppAgentOperation operation) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.sequenceNumber = sequenceNumber;
        this.operation = operation;
        if (operation.getActionGUID() != null) {
            this.actionGuid = operation.getActionGUID();
        }

    }

    public String getActionGuid() {
        return this.actionGuid;
    }

    public void setActionGuid(String actionGuid) {
        this.actionGuid = actionGuid;
    }

    public String getActionName() {
        return this.actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionScope() {
        return this.actionScope;
    }

    public void setActionScope(String actionScope) {
        this.actionScope = actionScope;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Level getLogLevel() {
        return this.logLevel;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isBackground() {
        return this.background;
    }

    public AppAgentOperation getOperation() {
        return this.operation;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getOperationId() {
        return this.operationId;
    }

    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    public OperationInfo.OperationType getType() {
        return this.type;
    }

    public long getScheduledTime() {
        return this.scheduledTime;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("").append(this.operationId).append(" ");
        builder.append("").append(this.sequenceNumber).append(" ").append("").append(this.type);
        return builder.toString();
    }
}
