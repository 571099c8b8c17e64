package com.fenvetra.ee.util.collections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map threads share without locking.
 */
public class ThreadSafeMap<K, V> extends ConcurrentHashMap<K, V> {

    public ThreadSafeMap() {
        super();
    }

    public ThreadSafeMap(Map<? extends K, ? extends V> map) {
        super(map);
    }
}
