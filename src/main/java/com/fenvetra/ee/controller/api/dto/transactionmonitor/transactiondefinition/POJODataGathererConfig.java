package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class POJODataGathererConfig extends ADataGathererConfig {
    private POJOMethodDefinition definition;
    private MethodInvocationDataGathererConfig[] methodDataGathererConfigs;

    public POJOMethodDefinition getDefinition() {
        return this.definition;
    }

    public MethodInvocationDataGathererConfig[] getMethodDataGathererConfigs() {
        return this.methodDataGathererConfigs;
    }
}
