package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/** A custom correlation exit point: what to gather from the call, and where the correlation header goes. */
public class ExitPointRegistration {
    private final MethodInvocationDataGathererConfig config;
    private final TransactionDefinition definition;

    public ExitPointRegistration(MethodInvocationDataGathererConfig config, TransactionDefinition definition) {
        this.config = config;
        this.definition = definition;
    }

    public MethodInvocationDataGathererConfig getConfig() {
        return this.config;
    }

    public TransactionDefinition getDefinition() {
        return this.definition;
    }

}
