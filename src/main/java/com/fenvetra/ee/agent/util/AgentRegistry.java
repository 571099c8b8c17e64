package com.fenvetra.ee.agent.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The live parts of the agent that can describe themselves (samplers, transaction contexts),
 * registered while the registry is enabled; it does not keep them alive.
 */
public final class AgentRegistry {

    private static final AgentRegistry instance = new AgentRegistry();

    private final Set<Describable> parts = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Describable, Boolean>()));
    private volatile boolean enabled;

    private AgentRegistry() {
    }

    public static AgentRegistry getInstance() {
        return instance;
    }

    public void register(Describable part) {
        if (enabled) {
            parts.add(part);
        }
    }

    public void enable() {
        enabled = true;
    }

    /** Stops registering and forgets the parts registered. */
    public void disable() {
        enabled = false;
        parts.clear();
    }
}
