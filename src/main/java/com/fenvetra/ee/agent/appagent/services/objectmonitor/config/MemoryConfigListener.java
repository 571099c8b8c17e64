package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryStructureConfigurer;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountMonitor;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;

/**
 * Registered with the config manager for the memory settings: custom cache configurations go to the
 * memory structure configurer, and through it to the object monitor.
 */
public class MemoryConfigListener implements ConfigChangeListener {

    private final MemoryStructureConfigurer structureConfigurer;
    private final InstanceCountMonitor instanceCountMonitor;
    private final MemoryObjectMonitor objectMonitor;

    public MemoryConfigListener(MemoryStructureConfigurer structureConfigurer, InstanceCountMonitor instanceCountMonitor,
                                MemoryObjectMonitor objectMonitor) {
        this.structureConfigurer = structureConfigurer;
        this.instanceCountMonitor = instanceCountMonitor;
        this.objectMonitor = objectMonitor;
    }

    /**
     * Keeps the custom cache configurations and applies them while heap monitoring is on.
     */
    public void applyCacheConfigurations(CustomCacheConfiguration[] configurations) {
        CacheConfig.customCacheConfigurations = configurations == null ? new CustomCacheConfiguration[0] : configurations;
        if (MonitorConfig.isHeapMonitoringEnabled()) {
            structureConfigurer.applyConfigurations(CacheConfig.customCacheConfigurations, false);
        }
    }
}
