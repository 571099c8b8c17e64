package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * Maps each ClassLoaderStrategy's ordinal to its switch case.
 */
class ClassLoaderStrategyMap {

    static final int[] ordinalMap = new int[ClassLoaderStrategy.values().length];

    static {
        for (ClassLoaderStrategy s : ClassLoaderStrategy.values()) {
            ordinalMap[s.ordinal()] = s.ordinal() + 1;
        }
    }
}
