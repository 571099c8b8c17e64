package com.fenvetra.ee.controller.api.dto;

public class ActivityTraceTarget {
    private ActivityTraceTargetType type;
    private long objectId;
    private String className;
    private long operationId;
    private String fieldName;

    public ActivityTraceTarget(ActivityTraceTargetType type, long objectId, String className, long operationId) {
        this.type = type;
        this.objectId = objectId;
        this.className = className;
        this.operationId = operationId;
    }

    public ActivityTraceTarget(String className, String fieldName) {
        this.className = className;
        this.fieldName = fieldName;
    }

    public ActivityTraceTargetType getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public long getOperationId() {
        return operationId;
    }

    public String getFieldName() {
        return fieldName;
    }
}
