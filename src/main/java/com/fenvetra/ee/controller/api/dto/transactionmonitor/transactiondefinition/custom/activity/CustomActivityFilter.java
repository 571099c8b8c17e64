package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;

public class CustomActivityFilter {
    private MethodInvocationDataMatchCondition[] conditions;
    private MethodInvocationDataMatchCondition[] requiredMatches;

    public MethodInvocationDataMatchCondition[] getConditions() {
        return this.conditions;
    }

    public MethodInvocationDataMatchCondition[] getRequiredMatches() {
        return this.requiredMatches;
    }
}
