package com.fenvetra.ee.agent.util;

public class BoundedHashMap<K, V> {
}
