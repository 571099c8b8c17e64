package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public class JMSPropertyTypeNames {
}
