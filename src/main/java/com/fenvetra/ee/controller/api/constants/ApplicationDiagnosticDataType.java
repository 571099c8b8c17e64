package com.fenvetra.ee.controller.api.constants;

public enum ApplicationDiagnosticDataType {
    MEMORY,
    COLLECTIONS,
    TRACKED_OBJECT,
    ERROR,
    STACK_TRACE,
    THREAD_TASK,
    SERVICE_ENDPOINT
}
