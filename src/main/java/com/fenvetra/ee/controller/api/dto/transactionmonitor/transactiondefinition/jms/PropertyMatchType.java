package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum PropertyMatchType {
    CHECK_FOR_EXISTENCE, CHECK_FOR_NON_EXISTENCE, COMPARE_VALUE
}
