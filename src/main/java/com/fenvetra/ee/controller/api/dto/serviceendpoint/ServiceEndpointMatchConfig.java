package com.fenvetra.ee.controller.api.dto.serviceendpoint;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;

public class ServiceEndpointMatchConfig {
    private TransactionEntryPointType entryPointType;
    private boolean enabled;
    private MatchPointDiscoveryConfig discoveryConfig;

    public ServiceEndpointMatchConfig(TransactionEntryPointType entryPointType, boolean enabled) {
        this.entryPointType = entryPointType;
        this.enabled = enabled;
    }

    public TransactionEntryPointType getEntryPointType() {
        return entryPointType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MatchPointDiscoveryConfig getDiscoveryConfig() {
        return discoveryConfig;
    }
}
