package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class POJOObjectConfiguration {
    private String identifyingName;
    private boolean method;
    private boolean constructor;
    private boolean staticField;
    private POJOMethodDefinition pojoMethod;
    private ClassFieldDefinition classField;

    public String getIdentifyingName() {
        return identifyingName;
    }

    public boolean isMethod() {
        return method;
    }

    public boolean isConstructor() {
        return constructor;
    }

    public boolean isStaticField() {
        return staticField;
    }

    public POJOMethodDefinition getPojoMethod() {
        return pojoMethod;
    }

    public ClassFieldDefinition getClassField() {
        return classField;
    }
}
