package com.fenvetra.ee.util.javaspecific;

public class ConcurrentMapWrapper<K, V> extends ConcurrentMap2<K, V> {
}
