package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class PojoMatchConfig {
    private POJOMatchType matchType;
    private String className;

    public POJOMatchType getMatchType() {
        return this.matchType;
    }

    public String getClassName() {
        return this.className;
    }
}
