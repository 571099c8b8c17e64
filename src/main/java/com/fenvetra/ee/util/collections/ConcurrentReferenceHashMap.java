package com.fenvetra.ee.util.collections;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A concurrent map whose keys and values may be held strongly, weakly or softly; entries whose key
 * or value the collector took are dropped. Keys compare by equals(), or by identity with
 * {@link Option#IDENTITY_COMPARISONS}.
 */
public class ConcurrentReferenceHashMap<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V> {

    public enum ReferenceType {
        STRONG, WEAK, SOFT
    }

    public enum Option {
        IDENTITY_COMPARISONS
    }

    private static final int DEFAULT_CAPACITY = 16;

    private final ConcurrentHashMap<Object, Object> table;
    private final ReferenceType keyType;
    private final ReferenceType valueType;
    private final boolean identity;
    private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public ConcurrentReferenceHashMap() {
        this(DEFAULT_CAPACITY, ReferenceType.WEAK, ReferenceType.STRONG, EnumSet.noneOf(Option.class));
    }

    public ConcurrentReferenceHashMap(int initialCapacity) {
        this(initialCapacity, ReferenceType.WEAK, ReferenceType.STRONG, EnumSet.noneOf(Option.class));
    }

    public ConcurrentReferenceHashMap(ReferenceType keyType, ReferenceType valueType) {
        this(DEFAULT_CAPACITY, keyType, valueType, EnumSet.noneOf(Option.class));
    }

    public ConcurrentReferenceHashMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType) {
        this(initialCapacity, keyType, valueType, EnumSet.noneOf(Option.class));
    }

    public ConcurrentReferenceHashMap(Set<Option> options) {
        this(DEFAULT_CAPACITY, ReferenceType.WEAK, ReferenceType.STRONG, options);
    }

    public ConcurrentReferenceHashMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType,
            Set<Option> options) {
        this.table = new ConcurrentHashMap<Object, Object>(initialCapacity);
        this.keyType = keyType;
        this.valueType = valueType;
        this.identity = options != null && options.contains(Option.IDENTITY_COMPARISONS);
    }

    // ---- references

    private interface Ref {
        Object referent();
    }

    private final class KeyRef implements Ref {
        private final Reference<Object> ref;
        private final Object strong;
        private final int hash;

        KeyRef(Object key, boolean queued) {
            ReferenceQueue<Object> q = queued ? queue : null;
            this.ref = keyType == ReferenceType.WEAK ? new WeakRef(key, q, this)
                    : keyType == ReferenceType.SOFT ? new SoftRef(key, q, this) : null;
            this.strong = ref == null ? key : null;
            this.hash = identity ? System.identityHashCode(key) : key.hashCode();
        }

        public Object referent() {
            return ref == null ? strong : ref.get();
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ConcurrentReferenceHashMap.KeyRef)) {
                return false;
            }
            Object a = referent();
            Object b = ((KeyRef) o).referent();
            return a != null && (identity ? a == b : a.equals(b));
        }
    }

    private static final class WeakRef extends WeakReference<Object> {
        final Object owner;

        WeakRef(Object referent, ReferenceQueue<Object> q, Object owner) {
            super(referent, q);
            this.owner = owner;
        }
    }

    private static final class SoftRef extends SoftReference<Object> {
        final Object owner;

        SoftRef(Object referent, ReferenceQueue<Object> q, Object owner) {
            super(referent, q);
            this.owner = owner;
        }
    }

    private Object wrapValue(Object value, Object key) {
        if (valueType == ReferenceType.WEAK) {
            return new WeakRef(value, queue, key);
        }
        if (valueType == ReferenceType.SOFT) {
            return new SoftRef(value, queue, key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private V unwrapValue(Object stored) {
        if (stored instanceof Reference) {
            return (V) ((Reference<?>) stored).get();
        }
        return (V) stored;
    }

    // drops the entries whose key or value the collector took
    private void purge() {
        for (Reference<?> r; (r = queue.poll()) != null;) {
            Object owner = r instanceof WeakRef ? ((WeakRef) r).owner : ((SoftRef) r).owner;
            table.remove(owner);
        }
    }

    // ---- map

    @Override
    public V get(Object key) {
        if (key == null) {
            return null;
        }
        purge();
        return unwrapValue(table.get(new KeyRef(key, false)));
    }

    @Override
    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    @Override
    public V put(K key, V value) {
        purge();
        KeyRef k = new KeyRef(key, true);
        return unwrapValue(table.put(k, wrapValue(value, k)));
    }

    public V putIfAbsent(K key, V value) {
        purge();
        KeyRef k = new KeyRef(key, true);
        return unwrapValue(table.putIfAbsent(k, wrapValue(value, k)));
    }

    @Override
    public V remove(Object key) {
        if (key == null) {
            return null;
        }
        purge();
        return unwrapValue(table.remove(new KeyRef(key, false)));
    }

    public boolean remove(Object key, Object value) {
        V current = get(key);
        return current != null && current.equals(value) && remove(key) != null;
    }

    public boolean replace(K key, V oldValue, V newValue) {
        V current = get(key);
        if (current == null || !current.equals(oldValue)) {
            return false;
        }
        put(key, newValue);
        return true;
    }

    public V replace(K key, V value) {
        return containsKey(key) ? put(key, value) : null;
    }

    @Override
    public void clear() {
        table.clear();
        purge();
    }

    @Override
    public int size() {
        purge();
        return table.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K, V>> entrySet() {
        purge();
        Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
        for (Map.Entry<Object, Object> e : table.entrySet()) {
            K k = (K) ((Ref) e.getKey()).referent();
            V v = unwrapValue(e.getValue());
            if (k != null && v != null) {
                entries.add(new SimpleEntry<K, V>(k, v));
            }
        }
        return entries;
    }
}
