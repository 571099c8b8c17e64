package com.fenvetra.ee.util.collections.bounded;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list threads share that refuses elements beyond its bound.
 */
public class BoundedList<E> extends CopyOnWriteArrayList<E> implements BoundedCollection {

    private volatile int bound;

    public BoundedList(int bound) {
        this.bound = bound;
    }

    public void setBound(int bound) {
        this.bound = bound;
    }

    @Override
    public synchronized boolean add(E e) {
        return size() < bound && super.add(e);
    }
}
