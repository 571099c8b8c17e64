package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public enum POJOMatchType {
    HAS_CLASS_ANNOTATION, IMPLEMENTS_INTERFACE, INHERITS_FROM_CLASS, MATCHES_CLASS
}
