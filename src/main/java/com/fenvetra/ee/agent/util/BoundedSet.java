package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import java.util.Collection;
import java.util.HashSet;

/** A set that takes no element beyond its bound. */
public class BoundedSet<T> extends HashSet<T> {

    private final Bound bound;

    public BoundedSet(int bound, String owner, String name) {
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedSet(int initialCapacity, int bound, String owner, String name) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedSet(int initialCapacity, int bound, BoundsPolicy policy, String owner, String name,
                      Object context, Object configuration) {
        super(initialCapacity);
        this.bound = new Bound(bound, policy, owner, name);
    }

    public boolean add(T e) {
        if (!contains(e) && !bound.admits(size())) {
            return false;
        }
        return super.add(e);
    }

    public boolean addAll(Collection<? extends T> c) {
        boolean changed = false;
        for (T e : c) {
            changed |= add(e);
        }
        return changed;
    }
}
