package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum TransactionEntryPointType {
    ASP_DOTNET, BINARY_REMOTING, DOTNET_JMS, EJB, JMS, PHP_DRUPAL, PHP_WEB_SERVICE, POCO, POJO, PYTHON_WEB, SERVLET, SPRING_BEAN, STRUTS_ACTION, WEB, WEB_SERVICE
}
