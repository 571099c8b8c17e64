package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class ActivityMatchCondition {
    private MethodInvocationDataGathererConfig dataGathererConfig;
    private POJOMatchType matchType;
    private String className;

    public MethodInvocationDataGathererConfig getDataGathererConfig() {
        return this.dataGathererConfig;
    }

    public POJOMatchType getMatchType() {
        return this.matchType;
    }

    public String getClassName() {
        return this.className;
    }
}
