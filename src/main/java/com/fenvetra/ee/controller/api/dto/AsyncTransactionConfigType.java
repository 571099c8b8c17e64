package com.fenvetra.ee.controller.api.dto;

public enum AsyncTransactionConfigType {
    CLASS_METHOD_DEMARCATION
}
