package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

public class TransactionConfig {
    private Object gathererSettings;
    private Object settings;

    public Object getGathererSettings() {
        return this.gathererSettings;
    }

    public Object getSettings() {
        return this.settings;
    }

}
