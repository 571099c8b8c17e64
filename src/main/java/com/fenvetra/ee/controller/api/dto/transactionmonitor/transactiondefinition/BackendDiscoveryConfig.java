package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class BackendDiscoveryConfig {
    private long id;
    private String name;
    private boolean discoveryEnabled;
    private boolean correlationEnabled;
    private boolean supportsCorrelation;
    private int priority;
    private String exitPointType;
    private String exitPointSubType;
    private BackendDiscoveryCondition[] discoveryConditions;
    private BackendIdentityOption[] identityOptions;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDiscoveryEnabled() {
        return this.discoveryEnabled;
    }

    public boolean isCorrelationEnabled() {
        return this.correlationEnabled;
    }

    public boolean isSupportsCorrelation() {
        return this.supportsCorrelation;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getExitPointType() {
        return this.exitPointType;
    }

    public String getExitPointSubType() {
        return this.exitPointSubType;
    }

    public BackendDiscoveryCondition[] getDiscoveryConditions() {
        return this.discoveryConditions;
    }

    public BackendIdentityOption[] getIdentityOptions() {
        return this.identityOptions;
    }
}
