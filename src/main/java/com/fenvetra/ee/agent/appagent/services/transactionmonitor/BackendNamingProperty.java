package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

public class BackendNamingProperty {
    private BackendIdentityOption backendIdentityOption;

    public BackendNamingProperty(BackendIdentityOption backendIdentityOption) {
        this.backendIdentityOption = backendIdentityOption;
    }

}
