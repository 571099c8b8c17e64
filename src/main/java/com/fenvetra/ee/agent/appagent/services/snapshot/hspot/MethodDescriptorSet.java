package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The hotspot methods, by class, and the business transaction ids to describe in the next round.
 */
class MethodDescriptorSet {

    private final HotspotService service;
    private final Map<String, Set<String>> methodsByClass = new LinkedHashMap<String, Set<String>>();
    private final Set<Long> ids = new HashSet<Long>();

    MethodDescriptorSet(HotspotService service) {
        this.service = service;
    }

    /** Starts a new round; false while the hotspot service is off. */
    synchronized boolean prepare() {
        if (!service.isEnabled()) {
            return false;
        }
        methodsByClass.clear();
        ids.clear();
        return true;
    }

    synchronized void addMethods(String className, String[] methodNames) {
        Set<String> methods = methodsByClass.get(className);
        if (methods == null) {
            methods = new HashSet<String>();
            methodsByClass.put(className, methods);
        }
        for (String name : methodNames) {
            methods.add(name);
        }
    }

    synchronized void addIds(Set<Long> btIds) {
        ids.addAll(btIds);
    }
}
