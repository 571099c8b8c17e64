package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.commonservices.EventService;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The instances that collection monitoring tracks while it runs; cleared when it is disabled.
 */
public class InstanceTracker {

    private final EventService eventService;
    private final Map<Object, Boolean> instances = new WeakHashMap<Object, Boolean>();

    public InstanceTracker(EventService eventService) {
        this.eventService = eventService;
    }

    public synchronized void clear() {
        instances.clear();
    }
}
