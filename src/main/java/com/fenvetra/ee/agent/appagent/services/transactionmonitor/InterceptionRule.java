package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class InterceptionRule {
    private ExitPointRegistration exitPointConfig;
    private String fixedName;
    private MethodInvocationDataGathererConfig gathererConfig;
    private boolean multiValued;
    private MethodInvocationDataGathererConfig nameGathererConfig;
    private String namePrefix;
    private String namingType;

    public ExitPointRegistration getExitPointConfig() {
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

    public String getNamePrefix() {
        return this.namePrefix;
    }

    public String getNamingType() {
        return this.namingType;
    }

    public boolean isMultiValued() {
        return this.multiValued;
    }

    public boolean shouldAppendSuffix() {
        return false;
    }

}
