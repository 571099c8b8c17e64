package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum MessageType {
    MAP, OBJECT, TEXT
}
