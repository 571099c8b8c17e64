package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

/**
 * Where the memory operations reach the BCI engine that weaves their accessor interceptors.
 */
public class MemoryStore {

    private final BciEngineContext engine;

    public MemoryStore(BciEngineContext engine) {
        this.engine = engine;
    }
}
