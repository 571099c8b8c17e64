package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.Collection;

/** A list that takes no element beyond its bound. */
public class BoundedQueue<T> extends ArrayList<T> {

    private final Bound bound;

    public BoundedQueue(int bound, String owner, String name) {
        this.bound = new Bound(bound, null, owner, name);
    }

    public BoundedQueue(int bound, String owner, String name, Object context) {
        this(bound, owner, name);
    }

    public BoundedQueue(int initialCapacity, int bound, String owner, String name) {
        super(initialCapacity);
        this.bound = new Bound(bound, null, owner, name);
    }

    public boolean add(T e) {
        return bound.admits(size()) && super.add(e);
    }

    public void add(int index, T e) {
        if (bound.admits(size())) {
            super.add(index, e);
        }
    }

    public boolean addAll(Collection<? extends T> c) {
        boolean changed = false;
        for (T e : c) {
            changed |= add(e);
        }
        return changed;
    }
}
