package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class ExitPointRegistration {
    private MethodInvocationDataGathererConfig config;
    private Object definition;

    public MethodInvocationDataGathererConfig getConfig() {
        return this.config;
    }

    public Object getDefinition() {
        return this.definition;
    }

}
