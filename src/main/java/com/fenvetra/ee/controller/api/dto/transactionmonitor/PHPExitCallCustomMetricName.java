package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum PHPExitCallCustomMetricName {
    MISC, READ, READ_WRITE, WRITE
}
