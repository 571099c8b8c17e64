package com.fenvetra.ee.controller.api.dto;

public class AsyncTransactionConfig {
    private long id;
    private AsyncTransactionConfigType configType;
    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition methodDefinition;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public AsyncTransactionConfigType getConfigType() {
        return configType;
    }

    public void setConfigType(AsyncTransactionConfigType configType) {
        this.configType = configType;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition getMethodDefinition() {
        return methodDefinition;
    }

    public void setMethodDefinition(com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition methodDefinition) {
        this.methodDefinition = methodDefinition;
    }

    public AsyncTransactionConfig deepCopy() {
        AsyncTransactionConfig copy = new AsyncTransactionConfig();
        copy.id = id;
        copy.configType = configType;
        copy.methodDefinition = methodDefinition;
        return copy;
    }
}
