package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TransactionMatchPointConfig {
    private boolean enabled;
    private MatchPointDiscoveryConfig discoveryConfig;
    private Set<CustomMatchPointDefinition> customDefinitions;
    private TransactionEntryPointType entryPointType;

    public TransactionMatchPointConfig(boolean enabled, MatchPointDiscoveryConfig discoveryConfig, Set<CustomMatchPointDefinition> customDefinitions) {
        this.enabled = enabled;
        this.discoveryConfig = discoveryConfig;
        this.customDefinitions = customDefinitions;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public MatchPointDiscoveryConfig getDiscoveryConfig() {
        return this.discoveryConfig;
    }

    public Set<CustomMatchPointDefinition> getCustomDefinitions() {
        return this.customDefinitions;
    }

    public TransactionEntryPointType getEntryPointType() {
        return this.entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType) {
        this.entryPointType = entryPointType;
    }

    public ArrayList<CustomMatchPointDefinition> getCustomMatchPointDefinitionsAsArrayList() {
        return this.customDefinitions == null ? new ArrayList<CustomMatchPointDefinition>() : new ArrayList<CustomMatchPointDefinition>(this.customDefinitions);
    }

    public void addCustomMatchPointDefinition(CustomMatchPointDefinition definition) {
        if (this.customDefinitions == null) {
            this.customDefinitions = new LinkedHashSet<CustomMatchPointDefinition>();
        }
        this.customDefinitions.add(definition);
    }
}
