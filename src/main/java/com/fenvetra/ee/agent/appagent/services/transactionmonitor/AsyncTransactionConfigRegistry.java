package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The async transaction configs that the controller sent, by their id. */
public class AsyncTransactionConfigRegistry {

    private final Map<Long, AsyncTransactionConfig> configsById = new ConcurrentHashMap<Long, AsyncTransactionConfig>();

    public AsyncTransactionConfigRegistry() {
    }

    /** Replaces the configs with the given ones; none (null) removes them all. */
    public void updateConfigs(Collection<AsyncTransactionConfig> configs, BciEngineContext bciEngine) {
        configsById.clear();
        if (configs != null) {
            for (AsyncTransactionConfig config : configs) {
                configsById.put(config.getId(), config);
            }
        }
    }

    public AsyncTransactionConfig getConfig(long id) {
        return configsById.get(id);
    }

}
