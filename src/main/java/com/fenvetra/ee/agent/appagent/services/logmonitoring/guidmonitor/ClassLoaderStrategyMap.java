package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * Maps each ClassLoaderStrategy's ordinal to its switch case in TrackerInvoker: case 1 loads the
 * tracker class through the thread's context loader, any other (0) through the logged object's loader.
 */
class ClassLoaderStrategyMap {

    static final int[] ordinalMap = new int[ClassLoaderStrategy.values().length];

    static {
        ordinalMap[ClassLoaderStrategy.CONTEXT_CLASSLOADER.ordinal()] = 1;
    }
}
