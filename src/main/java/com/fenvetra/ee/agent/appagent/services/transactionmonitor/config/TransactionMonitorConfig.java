package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendDefinition;

import java.util.List;

public class TransactionMonitorConfig {
    private List<BackendConfigWrapper> backendConfigs;
    private List<BackendDefinition> backendDefinitions;
    private List<BackendConfigWrapper> backends;

    public List<BackendConfigWrapper> getBackendConfigs() {
        return this.backendConfigs;
    }

    public List<BackendDefinition> getBackendDefinitions() {
        return this.backendDefinitions;
    }

    public List<BackendConfigWrapper> getBackends() {
        return this.backends;
    }

}
