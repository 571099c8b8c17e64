package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * A map threads share that takes no new key beyond its bound. Its owner and name say, in the
 * warning, which cache is full; a context and a configuration given are those of the transaction
 * monitor it serves.
 */
public class BoundedCache<K, V> extends ConcurrentMap2<K, V> implements ConcurrentMap<K, V> {

    private final Bound bound;
    private volatile boolean enabled = true;

    public BoundedCache(int initialCapacity, int bound) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, null, null);
    }

    public BoundedCache(int bound, String owner, String name) {
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedCache(int bound, String owner, String name, Object context) {
        this(bound, owner, name);
    }

    public BoundedCache(int initialCapacity, int bound, String owner, String name) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedCache(int initialCapacity, int bound, String owner, String name, Object context) {
        this(initialCapacity, bound, owner, name);
    }

    public BoundedCache(int bound, BoundsPolicy policy, String owner, String name) {
        this.bound = new Bound(bound, policy, owner, name);
    }

    public BoundedCache(int bound, BoundsPolicy policy, String owner, String name, Object context) {
        this(bound, policy, owner, name);
    }

    public BoundedCache(int bound, BoundsPolicy policy, String owner, String name, Object context,
                        Object configuration) {
        this(bound, policy, owner, name);
    }

    public void setBound(int bound) {
        this.bound.setLimit(bound);
    }

    /** A cache that is not enabled takes no new entries. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A copy of the keys, safe to walk while the cache changes. */
    public List<K> keySnapshot() {
        return new ArrayList<K>(keySet());
    }

    public Collection<K> getKeys() {
        return keySnapshot();
    }

    private boolean takes(K key) {
        return containsKey(key) || enabled && bound.admits(size());
    }

    public V put(K key, V value) {
        if (!takes(key)) {
            return null;
        }
        return super.put(key, value);
    }

    public V putIfAbsent(K key, V value) {
        if (!takes(key)) {
            return null;
        }
        return super.putIfAbsent(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> other) {
        for (Map.Entry<? extends K, ? extends V> e : other.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public synchronized boolean remove(Object key, Object value) {
        Object current = get(key);
        if (current != null && current.equals(value)) {
            remove(key);
            return true;
        }
        return false;
    }

    public synchronized boolean replace(K key, V oldValue, V newValue) {
        Object current = get(key);
        if (current != null && current.equals(oldValue)) {
            super.put(key, newValue);
            return true;
        }
        return false;
    }

    public synchronized V replace(K key, V value) {
        return containsKey(key) ? super.put(key, value) : null;
    }
}
