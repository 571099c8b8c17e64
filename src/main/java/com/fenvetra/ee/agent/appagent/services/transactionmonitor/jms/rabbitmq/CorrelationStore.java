package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import java.util.IdentityHashMap;
import java.util.Map;

/** The correlation each message being published on this thread carries, keyed by the message object. */
class CorrelationStore {
    private static final ThreadLocal<Map<Object, String>> entries = new ThreadLocal<Map<Object, String>>();

    /** Forgets this thread's entries (a new exit call starts). */
    static void reset() {
        entries.remove();
    }

    void put(Object message, String correlation) {
        Map<Object, String> map = entries.get();
        if (map == null) {
            map = new IdentityHashMap<Object, String>();
            entries.set(map);
        }
        map.put(message, correlation);
    }

    String get(Object message) {
        Map<Object, String> map = entries.get();
        return map == null ? null : map.get(message);
    }

    void remove(Object message) {
        Map<Object, String> map = entries.get();
        if (map != null) {
            map.remove(message);
        }
    }
}
