package com.fenvetra.ee.controller.api.constants;

public enum EntityType {
    APPLICATION,
    APPLICATION_COMPONENT_NODE,
    BUSINESS_TRANSACTION,
    SERVICE_END_POINT,
    BACKEND,
    ERROR,
    RULE,
    JMX_CONFIG
}
