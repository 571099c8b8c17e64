package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum BusinessTransactionType {
    JMS, PHP_DRUPAL, PHP_WEB_SERVICE, POCO, POJO, PYTHON_WEB, SERVLET, SPRING_BEAN, STRUTS_ACTION, WEB
}
