package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class POJOMatchTypeParser {
    public static POJOMatchType parse(String value) {
        return value == null ? null : POJOMatchType.valueOf(value.trim());
    }
}
