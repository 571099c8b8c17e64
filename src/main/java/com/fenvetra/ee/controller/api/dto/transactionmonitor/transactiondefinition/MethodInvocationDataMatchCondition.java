package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class MethodInvocationDataMatchCondition {
    private StringMatch match;
    private MethodInvocationDataGathererConfig methodDataGathererConfig;

    public StringMatch getMatch() {
        return this.match;
    }

    public void setMatch(StringMatch match) {
        this.match = match;
    }

    public MethodInvocationDataGathererConfig getMethodDataGathererConfig() {
        return this.methodDataGathererConfig;
    }

    public void setMethodDataGathererConfig(MethodInvocationDataGathererConfig methodDataGathererConfig) {
        this.methodDataGathererConfig = methodDataGathererConfig;
    }
}
