package com.fenvetra.ee.controller.api.constants;

public enum NotificationSeverity {
    INFO,
    WARN,
    ERROR
}
