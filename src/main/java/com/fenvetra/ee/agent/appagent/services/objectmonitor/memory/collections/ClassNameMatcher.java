package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

/**
 * Takes the methods of the classes that collection monitoring does not exclude.
 */
public class ClassNameMatcher extends InterceptionConfig {

    public boolean isInstrumentable(MethodInfo mi) {
        String className = mi.getClassName();
        for (String excluded : CollectionMonitorConfig.excludedClassNames) {
            if (excluded.equals(className)) {
                return false;
            }
        }
        return true;
    }
}
