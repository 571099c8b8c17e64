package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum StringMatchType {
    CONTAINS, ENDSWITH, EQUALS, INLIST, STARTSWITH
}
