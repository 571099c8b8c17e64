package com.fenvetra.ee.util.javaspecific;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A map threads share without locking. */
public class ConcurrentMap2<K, V> extends AbstractMap<K, V> {
    private final ConcurrentHashMap<K, V> map;

    public ConcurrentMap2() {
        this.map = new ConcurrentHashMap<K, V>();
    }

    public ConcurrentMap2(int initialCapacity) {
        this.map = new ConcurrentHashMap<K, V>(initialCapacity);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V putIfAbsent(K key, V value) {
        return map.putIfAbsent(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> other) {
        map.putAll(other);
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public int count() {
        return map.size();
    }

    public int entryCount() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean hasNoEntries() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Collection<K> keys() {
        return map.keySet();
    }

    public Collection<K> keyCollection() {
        return map.keySet();
    }

    public Collection<V> values() {
        return map.values();
    }

    public Collection<V> valueCollection() {
        return map.values();
    }

    public ObjectIterator<K> keyIterator() {
        return new IteratorAdapter<K>(map.keySet().iterator());
    }

    public ObjectIterator<V> valueIterator() {
        return new IteratorAdapter<V>(map.values().iterator());
    }

    private static final class IteratorAdapter<E> implements ObjectIterator<E> {
        private final Iterator<E> it;

        IteratorAdapter(Iterator<E> it) {
            this.it = it;
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        public E next() {
            return it.next();
        }

        public void remove() {
            it.remove();
        }
    }
}
