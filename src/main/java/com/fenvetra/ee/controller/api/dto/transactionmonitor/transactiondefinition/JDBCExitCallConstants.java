package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum JDBCExitCallConstants {
    HOST, MAJOR_VERSION, PORT, SCHEMA, URL, VENDOR
}
