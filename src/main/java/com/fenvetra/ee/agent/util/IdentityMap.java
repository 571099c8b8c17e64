package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.ClassKeyedMap;
import java.util.Set;

/**
 * A concurrent map whose keys it does not keep alive, made by {@link CacheBuilder}; with a
 * capacity it takes no new key beyond it.
 */
public class IdentityMap<K, V> extends ClassKeyedMap<K, V> {

    private final Bound bound;

    IdentityMap(int capacity, Set<Option> options, String owner, String name) {
        super(options);
        this.bound = capacity > 0 ? new Bound(capacity, null, owner, name) : null;
    }

    public V put(K key, V value) {
        if (bound != null && !containsKey(key) && !bound.admits(size())) {
            return null;
        }
        return super.put(key, value);
    }

    public V putIfAbsent(K key, V value) {
        if (bound != null && !containsKey(key) && !bound.admits(size())) {
            return null;
        }
        return super.putIfAbsent(key, value);
    }
}
