package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import java.util.List;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointMatchConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.XmlConfigSource;

public class EntryPointDef implements TransactionConfigHolder {
    private boolean configured;
    private List<ServiceEndpointDefinition> definitions;
    private boolean discoveryEnabled;
    private List<ServiceEndpointDefinition> excludedDefinitions;
    private List<ServiceEndpointMatchConfig> matchConfigs;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig namingSchemes;
    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig matchPointConfig;
    private DiscoveryResolver resolver;
    private ServiceEndpointRules serviceEndpointRules;

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig getMatchPointConfig() {
        return this.matchPointConfig;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig getNamingSchemes() {
        return this.namingSchemes;
    }

    public DiscoveryResolver getResolver() {
        return this.resolver;
    }

    /** The resolver that discovers the entry point's business transactions: the entry point service's transaction processor. */
    protected void setResolver(DiscoveryResolver resolver) {
        this.resolver = resolver;
    }

    public ServiceEndpointRules getServiceEndpointRules() {
        return this.serviceEndpointRules;
    }

    public void init(ConfigData arg0, IConfigManager arg1) {
    }

    public void initialize(XmlConfigSource value) {
    }

    public boolean isConfigured() {
        return this.configured;
    }

    /** Whether the entry point is monitored; the entry point services override this with their switch. */
    public boolean isEnabled() {
        return true;
    }

    public boolean isDiscoveryEnabled() {
        return this.discoveryEnabled;
    }

    public void loadConfig(XmlConfigSource value) {
    }

    public void setDefinitions(List<ServiceEndpointDefinition> value) {
        this.definitions = value;
    }

    public void setExcludedDefinitions(List<ServiceEndpointDefinition> value) {
        this.excludedDefinitions = value;
    }

    public void setMatchConfigs(List<ServiceEndpointMatchConfig> value) {
        this.matchConfigs = value;
    }

    public void start(BciEngineContext arg0, SnapshotManagerApi arg1) {
    }

    public void update(XmlConfigSource value) {
    }

    public void updateDefinitions(List<ServiceEndpointDefinition> value) {
    }

    public void updateExcludedDefinitions(List<ServiceEndpointDefinition> value) {
    }

    public void updateMatchConfigs(List<ServiceEndpointMatchConfig> value) {
    }

}
