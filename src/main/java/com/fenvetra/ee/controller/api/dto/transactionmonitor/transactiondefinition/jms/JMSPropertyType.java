package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum JMSPropertyType {
    BOOLEAN, BYTE, CHARACTER, DOUBLE, FLOAT, INT, LONG, OBJECT, SHORT, STRING
}
