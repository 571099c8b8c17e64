package com.fenvetra.ee.util.collections;

import java.util.Map;

/**
 * A map whose entries are released when its owner is done with it.
 */
public interface CleanableMap<K, V> extends Map<K, V> {
}
