package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class CustomLoggerDefinition {
    private POJOMethodDefinition definition;
    private int methodParamExceptionIndex;

    public POJOMethodDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(POJOMethodDefinition definition) {
        this.definition = definition;
    }

    public int getMethodParamExceptionIndex() {
        return methodParamExceptionIndex;
    }
}
