package com.fenvetra.ee.agent.util;

public class IdentityMap<K, V> {
}
