package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.util.memory.MemoryLimits;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The memory limits of the object monitor, from the node's memory settings.
 */
public class MemoryPolicy implements MemoryLimits {

    private final Map<String, String> settings;

    public MemoryPolicy(Map<String, String> memoryConfig) {
        this.settings = memoryConfig == null ? Collections.<String, String>emptyMap()
                : new HashMap<String, String>(memoryConfig);
    }
}
