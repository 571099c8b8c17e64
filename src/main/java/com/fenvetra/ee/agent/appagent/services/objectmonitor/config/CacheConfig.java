package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;

/**
 * The custom cache configurations that the controller last sent for memory structure monitoring.
 */
public final class CacheConfig {

    static volatile CustomCacheConfiguration[] customCacheConfigurations = new CustomCacheConfiguration[0];

    private CacheConfig() {
    }

    public static CustomCacheConfiguration[] getCustomCacheConfigurations() {
        return customCacheConfigurations;
    }

}
