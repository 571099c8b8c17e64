package com.fenvetra.ee.controller.api.constants;

public enum AppAgentOperationStatus {
    SUCCESSFUL,
    FAILED
}
