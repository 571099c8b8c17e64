package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.ObjectOperationHandler;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The object monitor's controller side: the operation handler that tracks, sizes and dumps objects,
 * the name pairs and the threshold rules set from the service properties.
 */
public class MemoryController {

    private final ObjectOperationHandler operationHandler;
    private final NamePairs namePairs = new NamePairs();
    private final ThresholdRules thresholdRules = new ThresholdRules();

    public MemoryController(MemoryObjectMonitor objectMonitor, TaskScheduler scheduler, EventService eventService,
                            BciEngineContext bciEngine, AgentContext agentContext) {
        this.operationHandler = new ObjectOperationHandler(objectMonitor, scheduler, eventService, bciEngine);
    }

    public ObjectOperationHandler getObjectTracker() {
        return operationHandler;
    }

    public ObjectOperationHandler getInstanceTracker() {
        return operationHandler;
    }

    public ObjectOperationHandler getMemoryMonitor() {
        return operationHandler;
    }

    public NamePairs getNamePairs() {
        return namePairs;
    }

    public ThresholdRules getThresholdRules() {
        return thresholdRules;
    }

    public void enable() {
        operationHandler.enable();
    }

    public void disable() {
        operationHandler.disable();
    }

    /** Pairs of names set from the service properties: a name and the name it stands for. */
    public static class NamePairs {
        private final Map<String, String> pairs = new ConcurrentHashMap<String, String>();

        public void add(String name, String value) {
            pairs.put(name, value);
        }
    }

    /** Thresholds per class and field, set from the service properties. */
    public static class ThresholdRules {
        private final Map<String, Integer> rules = new ConcurrentHashMap<String, Integer>();

        public void add(String className, String fieldName, int threshold) {
            rules.put(className + '#' + fieldName, threshold);
        }
    }
}
