package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ObjectDataTransformer {
    private String transformerType;
    private String[] objectStateGetterMethods;
    private String fieldName;
    private String userDefinedName;

    public ObjectDataTransformer(String transformerType, String[] objectStateGetterMethods) {
        this.transformerType = transformerType;
        this.objectStateGetterMethods = objectStateGetterMethods;
    }

    public String getTransformerType() {
        return this.transformerType;
    }

    public String[] getObjectStateGetterMethods() {
        return this.objectStateGetterMethods;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getUserDefinedName() {
        return this.userDefinedName;
    }
}
