package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;

import java.util.List;

/** The data gatherer configs that apply to one business transaction. */
public class TransactionConfig {
    private final List<ADataGathererConfig> gathererSettings;

    public TransactionConfig(List<ADataGathererConfig> gathererSettings) {
        this.gathererSettings = gathererSettings;
    }

    public Object getGathererSettings() {
        return this.gathererSettings;
    }

    public Object getSettings() {
        return this.gathererSettings;
    }

}
