package com.fenvetra.ee.util.javaspecific;

public class ConcurrentMapCompat<K, V> extends ConcurrentMap2<K, V> {

    public ConcurrentMapCompat() {
    }

    public ConcurrentMapCompat(int initialCapacity) {
        super(initialCapacity);
    }
}
