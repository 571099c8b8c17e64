package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class CustomActivityNamingRule {
    private MethodInvocationDataGathererConfig payloadPointerConfig;
    private StringMatch[] excludePackagesConfig;
    private StringMatch[] includePackagesConfig;
    private StringMatch[] excludeNames;
    private StringMatch[] includeNames;

    public CustomActivityNamingRule() {
    }

    public MethodInvocationDataGathererConfig getPayloadPointerConfig() {
        return this.payloadPointerConfig;
    }

    public void setPayloadPointerConfig(MethodInvocationDataGathererConfig payloadPointerConfig) {
        this.payloadPointerConfig = payloadPointerConfig;
    }

    public StringMatch[] getExcludePackagesConfig() {
        return this.excludePackagesConfig;
    }

    public StringMatch[] getIncludePackagesConfig() {
        return this.includePackagesConfig;
    }

    public StringMatch[] getExcludeNames() {
        return this.excludeNames;
    }

    public StringMatch[] getIncludeNames() {
        return this.includeNames;
    }
}
