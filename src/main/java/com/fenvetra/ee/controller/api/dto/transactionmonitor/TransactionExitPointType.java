package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum TransactionExitPointType {
    CACHE, CUSTOM, CUSTOM_ASYNC, DB, DOTNETMessaging, ESB, HTTP, JDBC, JMS, MQ, NETWORK, RABBITMQ, RMI, THRIFT, WEBSOCKET, WEB_SERVICE
}
