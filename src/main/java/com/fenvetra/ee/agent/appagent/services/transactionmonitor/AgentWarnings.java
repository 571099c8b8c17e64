package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The warnings the agent gave, each once under its key.
 */
public class AgentWarnings {
    private final Map<String, String> warnings = new ConcurrentHashMap<String, String>();

    /** True while no warning was given under this key. */
    public boolean shouldWarn(String key) {
        return !warnings.containsKey(key);
    }

    public void addWarning(String key, String message, Object details) {
        warnings.put(key, message == null ? "" : message);
    }
}
