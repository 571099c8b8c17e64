package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class EUMParserRule {
    private POJOMethodDefinition methodDefinition;
    private String headerPrefix;
    private String invokeClassName;
    private String invokeMethodName;
    private int paramIndexes;
    private String writeMethodName;
    private String writeMethodParams;

    public POJOMethodDefinition getMethodDefinition() {
        return methodDefinition;
    }

    public String getHeaderPrefix() {
        return headerPrefix;
    }

    public String getInvokeClassName() {
        return invokeClassName;
    }

    public String getInvokeMethodName() {
        return invokeMethodName;
    }

    public int getParamIndexes() {
        return paramIndexes;
    }

    public String getWriteMethodName() {
        return writeMethodName;
    }

    public String getWriteMethodParams() {
        return writeMethodParams;
    }
}
