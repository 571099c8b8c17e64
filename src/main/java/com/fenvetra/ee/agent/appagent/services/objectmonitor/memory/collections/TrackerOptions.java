package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

import java.util.Collections;
import java.util.Set;

/**
 * Which methods of a class that collection monitoring watches get its interceptor: constructors, other
 * methods, and, when collection class names are set, only those of these classes.
 */
public class TrackerOptions extends InterceptionConfig {

    private static volatile Set<String> collectionNames = Collections.emptySet();

    private final boolean constructors;
    private final boolean methods;

    public TrackerOptions(boolean constructors, boolean methods) {
        this.constructors = constructors;
        this.methods = methods;
    }

    public static void setCollectionNames(Set<String> names) {
        collectionNames = names == null ? Collections.<String>emptySet() : names;
    }

    public boolean isInstrumentable(MethodInfo mi) {
        Set<String> names = collectionNames;
        if (!names.isEmpty() && !names.contains(mi.getClassName())) {
            return false;
        }
        if (mi.getName().equals("<clinit>")) {
            return false;
        }
        return mi.getName().equals("<init>") ? constructors : methods;
    }
}
