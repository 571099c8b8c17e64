package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

public enum ParameterMatchType {
    CHECK_FOR_EXISTENCE, CHECK_FOR_NON_EXISTENCE, COMPARE_VALUE
}
