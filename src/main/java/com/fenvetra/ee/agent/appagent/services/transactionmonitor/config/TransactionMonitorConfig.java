package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

public class TransactionMonitorConfig {
    private Object backendConfigs;
    private Object backendDefinitions;
    private Object backends;

    public Object getBackendConfigs() {
        return this.backendConfigs;
    }

    public Object getBackendDefinitions() {
        return this.backendDefinitions;
    }

    public Object getBackends() {
        return this.backends;
    }

}
