package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.javaspecific.ValueHolder;

/**
 * The failure counters of the monitored methods, keyed by method id, handed to the BCI engine;
 * once the engine has run it, those methods are no longer tracked by the registry.
 */
class KeyedTask implements TaskRunnable {

    private final ConcurrentMap2<String, ValueHolder<Integer>> data;
    private final MonitorRegistry registry;

    KeyedTask(ConcurrentMap2<String, ValueHolder<Integer>> data, MonitorRegistry registry) {
        this.data = data;
        this.registry = registry;
    }

    public void run() {
        for (String id : data.keySet()) {
            registry.unregister(id);
        }
    }
}
