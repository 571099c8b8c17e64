package com.fenvetra.ee.agent.util;

/** A map threads share that takes no new key beyond its bound. */
public class BoundedHashMap<K, V> extends BoundedCache<K, V> {

    public BoundedHashMap(int bound, String owner, String name) {
        super(bound, owner, name);
    }
}
