package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class InterceptionRule {
    private Object exitPointConfig;
    private String fixedName;
    private MethodInvocationDataGathererConfig gathererConfig;
    private boolean multiValued;
    private MethodInvocationDataGathererConfig nameGathererConfig;
    private boolean namePrefix;
    private boolean namingType;

    public Object getExitPointConfig() {
        return this.exitPointConfig;
    }

    public String getFixedName() {
        return this.fixedName;
    }

    public MethodInvocationDataGathererConfig getGathererConfig() {
        return this.gathererConfig;
    }

    public MethodInvocationDataGathererConfig getNameGathererConfig() {
        return this.nameGathererConfig;
    }

    public boolean getNamePrefix() {
        return this.namePrefix;
    }

    public boolean getNamingType() {
        return this.namingType;
    }

    public boolean isMultiValued() {
        return this.multiValued;
    }

    public boolean shouldAppendSuffix() {
        return false;
    }

}
