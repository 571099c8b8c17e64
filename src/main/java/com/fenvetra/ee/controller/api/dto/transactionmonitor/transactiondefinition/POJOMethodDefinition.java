package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class POJOMethodDefinition {
    private String className;
    private String methodName;
    private POJOMatchType matchType;
    private String[] methodParameterTypes;
    private MethodInvocationDataMatchCondition[] matchConditions;
    private boolean matchNoArgsOnly;

    public String getClassName() {
        return this.className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public POJOMatchType getMatchType() {
        return this.matchType;
    }

    public String[] getMethodParameterTypes() {
        return this.methodParameterTypes;
    }

    public void setMethodParameterTypes(String[] methodParameterTypes) {
        this.methodParameterTypes = methodParameterTypes;
    }

    public MethodInvocationDataMatchCondition[] getMatchConditions() {
        return this.matchConditions;
    }

    public void setMatchConditions(MethodInvocationDataMatchCondition[] matchConditions) {
        this.matchConditions = matchConditions;
    }

    public boolean isMatchNoArgsOnly() {
        return this.matchNoArgsOnly;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMatchType(POJOMatchType matchType) {
        this.matchType = matchType;
    }

    public void setMatchNoArgsOnly(boolean matchNoArgsOnly) {
        this.matchNoArgsOnly = matchNoArgsOnly;
    }
}
