package com.fenvetra.ee.util.javaspecific;

public class ThreadSafeMap<K, V> extends ConcurrentMap2<K, V> {
}
