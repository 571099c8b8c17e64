package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;

/**
 * Attached to the instrumentation of a custom cache: the cache's name, the member that holds it, and its
 * configuration.
 */
public class MemoryInstrumentationInfo {

    private final String name;
    private final String member;
    private final Long configId;
    private final CustomCacheConfiguration configuration;

    public MemoryInstrumentationInfo(String name, String member, Long configId, CustomCacheConfiguration configuration) {
        this.name = name;
        this.member = member;
        this.configId = configId;
        this.configuration = configuration;
    }
}
