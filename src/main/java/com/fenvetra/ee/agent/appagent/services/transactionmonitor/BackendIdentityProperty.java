package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

public class BackendIdentityProperty implements BackendProperty {
    private BackendIdentityOption backendIdentityOption;

    public BackendIdentityProperty(BackendIdentityOption backendIdentityOption) {
        this.backendIdentityOption = backendIdentityOption;
    }

    public String getName() {
        return backendIdentityOption.getName();
    }

    /** The property's value stands alone: no separator goes with it. */
    public String getSeparator() {
        return "";
    }

    public boolean isEnabled() {
        return backendIdentityOption.isEnabled();
    }

}
