package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

/**
 * What the object monitor's operations do.
 */
public final class OperationInfo {

    public enum OperationType {
        DEEP_SIZE,
        OBJECT_CONTENT_SUMMARY,
        OBJECT_CONTENT_DUMP
    }

    private OperationInfo() {
    }
}
