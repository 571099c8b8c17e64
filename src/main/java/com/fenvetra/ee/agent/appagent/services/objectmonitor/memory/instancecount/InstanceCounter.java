package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import java.util.Map;

/**
 * Counts the live instances of the classes of the JVM.
 */
interface InstanceCounter {

    /**
     * @return the number of instances by class name
     */
    Map<String, Long> countInstances() throws Exception;
}
