package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum RabbitMQExitCallConstants {
    EXCHANGE, HOST, PORT, ROUTING_KEY
}
