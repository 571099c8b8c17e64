package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the correlation a custom async exit call captured, under the value it passed on, until the
 * receiving side looks it up; the oldest entries go once the store is full.
 */
final class CapturedValueStore
{
    private static final int CAPACITY = 1000;

    private static final Map<Object, String> values = new LinkedHashMap<Object, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, String> eldest) {
            return size() > CAPACITY;
        }
    };

    private CapturedValueStore()
    {
    }

    static synchronized void store(Object value, String correlation)
    {
        if (value != null) {
            values.put(value, correlation);
        }
    }

    static synchronized String getValue(Object value)
    {
        return value == null ? null : values.get(value);
    }
}
