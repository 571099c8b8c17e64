package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;

public class MBeanSetAttribute implements ITransientOperationParameters {
    private String objectName;
    private String attributeName;
    private String value;

    public String getObjectName() {
        return objectName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getValue() {
        return value;
    }
}
