package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

/**
 * The match point behind one POJO interceptor binding. A service-endpoint rule only names an endpoint
 * (it starts no transaction); a secondary rule starts one but takes no snapshot.
 */
public class PojoTransactionDefinitionData implements PojoEntryPointRule {
    private final CustomMatchPointDefinition definition;
    private volatile boolean serviceEndpoint;
    private volatile boolean secondary;

    public PojoTransactionDefinitionData(CustomMatchPointDefinition definition) {
        this.definition = definition;
    }

    public CustomMatchPointDefinition getDefinition() {
        return definition;
    }

    public void setServiceEndpoint(boolean serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    public boolean shouldCapture() {
        return !serviceEndpoint;
    }

    public boolean shouldEnableSnapshot() {
        return !secondary;
    }
}
