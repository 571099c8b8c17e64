package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public class POJONamingSchemeTypeParser {
}
