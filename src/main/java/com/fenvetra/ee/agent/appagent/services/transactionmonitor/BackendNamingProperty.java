package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

/** The naming option's property: read as the identity option's is. */
public class BackendNamingProperty extends BackendIdentityProperty {

    public BackendNamingProperty(BackendIdentityOption backendIdentityOption) {
        super(backendIdentityOption);
    }
}
