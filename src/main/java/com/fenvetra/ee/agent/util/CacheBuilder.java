package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import java.util.EnumSet;
import java.util.Set;

/** Builds an {@link IdentityMap}: its options, its capacity (none: unbounded) and its names. */
public class CacheBuilder<K, V> {

    private Set<ConcurrentReferenceHashMap.Option> options = EnumSet.noneOf(ConcurrentReferenceHashMap.Option.class);
    private int capacity;
    private String owner;
    private String name;
    private String description;

    public CacheBuilder<K, V> withOptions(Set<ConcurrentReferenceHashMap.Option> options) {
        this.options = options;
        return this;
    }

    public CacheBuilder<K, V> withCapacity(int capacity) {
        this.capacity = capacity;
        return this;
    }

    public CacheBuilder<K, V> withOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public CacheBuilder<K, V> withName(String name) {
        this.name = name;
        return this;
    }

    public CacheBuilder<K, V> withDescription(String description) {
        this.description = description;
        return this;
    }

    public IdentityMap<K, V> build() {
        return new IdentityMap<K, V>(capacity, options, owner != null ? owner : description, name);
    }
}
