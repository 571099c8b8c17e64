package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum MessageDestinationType {
    QUEUE, TOPIC, UNKNOWN
}
