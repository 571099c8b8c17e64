package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum StringMatchType {
    EQUALS, STARTSWITH, ENDSWITH, CONTAINS, INLIST, IS_BLANK, MATCHES_EXTENDED_REGEX
}
