package com.fenvetra.ee.controller.api.dto;

public class ClassFieldDefinition {
    private String className;
    private String staticFieldName;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStaticFieldName() {
        return staticFieldName;
    }
}
