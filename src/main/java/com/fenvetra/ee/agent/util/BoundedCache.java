package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import java.util.Map;

/**
 * A map threads share that takes no new key beyond its bound. Its owner and name say, in the
 * warning, which cache is full; the context is the transaction monitor it serves.
 */
public class BoundedCache<K, V> extends ConcurrentMap2<K, V> {

    private final Bound bound;

    public BoundedCache(int initialCapacity, int bound) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, null, null);
    }

    public BoundedCache(int bound, String owner, String name) {
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedCache(int bound, String owner, String name, TransactionContext3 context) {
        this(bound, owner, name);
    }

    public BoundedCache(int initialCapacity, int bound, String owner, String name) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedCache(int initialCapacity, int bound, String owner, String name, TransactionContext3 context) {
        this(initialCapacity, bound, owner, name);
    }

    public BoundedCache(int bound, BoundsPolicy policy, String owner, String name) {
        this.bound = new Bound(bound, policy, owner, name);
    }

    public BoundedCache(int bound, BoundsPolicy policy, String owner, String name, TransactionContext3 context) {
        this(bound, policy, owner, name);
    }

    public V put(K key, V value) {
        if (!containsKey(key) && !bound.admits(size())) {
            return null;
        }
        return super.put(key, value);
    }

    public V putIfAbsent(K key, V value) {
        if (!containsKey(key) && !bound.admits(size())) {
            return null;
        }
        return super.putIfAbsent(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> other) {
        for (Map.Entry<? extends K, ? extends V> e : other.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }
}
