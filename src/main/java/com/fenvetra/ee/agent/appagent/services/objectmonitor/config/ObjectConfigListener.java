package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryController;

/**
 * Registered with the config manager for the object monitor's collection settings; holds the
 * memory controller that the settings apply to.
 */
public class ObjectConfigListener implements ConfigChangeListener {

    private final MemoryController memoryController;

    public ObjectConfigListener(MemoryController memoryController) {
        this.memoryController = memoryController;
    }
}
