package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Map;

public class MatchPointDiscoveryConfig {
    private boolean enabled;
    private DiscoveryNamingConfig namingConfig;
    private String discoveryResolution;
    private Object namingScheme;
    private Map namingSchemeProperties;
    private ExcludeRule[] excludes;

    public boolean isEnabled() {
        return this.enabled;
    }

    public DiscoveryNamingConfig getNamingConfig() {
        return this.namingConfig;
    }

    public void setNamingConfig(DiscoveryNamingConfig namingConfig) {
        this.namingConfig = namingConfig;
    }

    public void setDiscoveryResolution(String discoveryResolution) {
        this.discoveryResolution = discoveryResolution;
    }

    public Object getNamingScheme() {
        return this.namingScheme;
    }

    public void setNamingScheme(Object namingScheme) {
        this.namingScheme = namingScheme;
    }

    public Map getNamingSchemeProperties() {
        return this.namingSchemeProperties;
    }

    public void setNamingSchemeProperties(Map namingSchemeProperties) {
        this.namingSchemeProperties = namingSchemeProperties;
    }

    public ExcludeRule[] getExcludes() {
        return this.excludes;
    }
}
