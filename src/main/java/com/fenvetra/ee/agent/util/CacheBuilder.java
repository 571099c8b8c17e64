package com.fenvetra.ee.agent.util;

public class CacheBuilder<K, V> {
}
