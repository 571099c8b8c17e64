package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.NameValuePair;

public class DiscoveryNamingConfig {
    private NameValuePair[] properties;
    private String namingSchemeType;

    public DiscoveryNamingConfig() {
    }

    public DiscoveryNamingConfig(String namingSchemeType, NameValuePair[] properties) {
        this.namingSchemeType = namingSchemeType;
        this.properties = properties;
    }

    public NameValuePair[] getProperties() {
        return this.properties;
    }

    public void setProperties(NameValuePair[] properties) {
        this.properties = properties;
    }

    public String getNamingSchemeType() {
        return this.namingSchemeType;
    }

    public void setNamingSchemeType(String namingSchemeType) {
        this.namingSchemeType = namingSchemeType;
    }
}
