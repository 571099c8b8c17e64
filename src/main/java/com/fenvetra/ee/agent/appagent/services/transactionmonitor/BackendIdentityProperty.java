package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

public class BackendIdentityProperty {
    private BackendIdentityOption backendIdentityOption;

    public BackendIdentityProperty(BackendIdentityOption backendIdentityOption) {
        this.backendIdentityOption = backendIdentityOption;
    }

}
