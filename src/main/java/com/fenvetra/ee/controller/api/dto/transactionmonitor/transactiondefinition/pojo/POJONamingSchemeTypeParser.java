package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class POJONamingSchemeTypeParser {
    public static POJONamingSchemeType parse(String value) {
        return value == null ? null : POJONamingSchemeType.valueOf(value.trim());
    }
}
