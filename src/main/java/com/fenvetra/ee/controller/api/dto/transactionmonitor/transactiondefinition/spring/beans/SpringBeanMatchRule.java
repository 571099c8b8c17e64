package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.spring.beans;

public class SpringBeanMatchRule {
}
