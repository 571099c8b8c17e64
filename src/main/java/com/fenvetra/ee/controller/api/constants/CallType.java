package com.fenvetra.ee.controller.api.constants;

public enum CallType {
    SERVLET,
    POJO,
    JMS_MESSAGE_LISTENER,
    STRUTS_ACTION,
    EJB,
    SPRING_BEAN,
    WEB_SERVICE,
    THRIFT,
    POCO,
    JS,
    JRUBY,
    COLD_FUSION_SCRIPT,
    COLD_FUSION_FUNCTION,
    DB_CONNECTION,
    MESSAGE,
    SYNC,
    ASYNC,
    UNDEFINED
}
