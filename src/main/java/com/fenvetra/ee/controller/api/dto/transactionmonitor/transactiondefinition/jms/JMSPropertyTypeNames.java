package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public class JMSPropertyTypeNames {
    public static String getAccessorSuffix(JMSPropertyType type) {
        String name = type.name();
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
