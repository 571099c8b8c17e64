package com.fenvetra.ee.util.collections;

import java.util.Set;

/**
 * A concurrent map keyed by classes, class loaders, threads and other objects that must not be
 * kept alive by it: its keys are held weakly by default.
 */
public class ClassKeyedMap<K, V> extends ConcurrentReferenceHashMap<K, V> {

    public ClassKeyedMap() {
        super();
    }

    public ClassKeyedMap(int initialCapacity) {
        super(initialCapacity);
    }

    public ClassKeyedMap(ReferenceType keyType, ReferenceType valueType) {
        super(keyType, valueType);
    }

    public ClassKeyedMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType) {
        super(initialCapacity, keyType, valueType);
    }

    public ClassKeyedMap(Option option) {
        super(java.util.EnumSet.of(option));
    }

    public ClassKeyedMap(Set<Option> options) {
        super(options);
    }
}
