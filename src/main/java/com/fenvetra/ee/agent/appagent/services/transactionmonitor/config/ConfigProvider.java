package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Holds the data gatherer configs that the controller sent last. */
public class ConfigProvider {

    private volatile List<ADataGathererConfig> dataGathererConfigs = Collections.emptyList();

    public void updateDataGathererConfigs(List<ADataGathererConfig> configs) {
        dataGathererConfigs = configs == null ? Collections.<ADataGathererConfig>emptyList()
                : Collections.unmodifiableList(new ArrayList<ADataGathererConfig>(configs));
    }

    public List<ADataGathererConfig> getDataGathererConfigs() {
        return dataGathererConfigs;
    }

    /** The configs among the last ones whose ids the business transaction names. */
    public TransactionConfig getTransactionConfig(long[] dataGathererConfigIds) {
        List<ADataGathererConfig> selected = new ArrayList<ADataGathererConfig>();
        if (dataGathererConfigIds != null) {
            for (ADataGathererConfig config : dataGathererConfigs) {
                for (long id : dataGathererConfigIds) {
                    if (config.getId() == id) {
                        selected.add(config);
                        break;
                    }
                }
            }
        }
        return new TransactionConfig(selected);
    }
}
