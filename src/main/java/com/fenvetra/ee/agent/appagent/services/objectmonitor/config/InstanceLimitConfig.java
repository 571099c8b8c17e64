package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per class limits of instance counting, set from the object monitor's properties.
 */
public final class InstanceLimitConfig {

    public static volatile int defaultLimit = 1000;

    private static final Map<String, Integer> limits = new ConcurrentHashMap<String, Integer>();

    private InstanceLimitConfig() {
    }

    public static int getLimit(String className) {
        Integer limit = limits.get(className);
        return limit != null ? limit : defaultLimit;
    }

    public static void setLimit(String className, int limit) {
        limits.put(className, limit);
    }
}
