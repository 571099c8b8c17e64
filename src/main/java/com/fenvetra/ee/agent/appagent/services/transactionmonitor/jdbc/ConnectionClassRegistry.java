package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** The connection classes seen used directly, without unwrapping. */
final class ConnectionClassRegistry {

    private static final ConnectionClassRegistry INSTANCE = new ConnectionClassRegistry();

    private final Set<Class<?>> classes = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Class<?>, Boolean>()));

    static ConnectionClassRegistry getInstance() {
        return INSTANCE;
    }

    void register(Class<?> connectionClass) {
        classes.add(connectionClass);
    }
}
