package com.fenvetra.ee.agent.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A queue threads share that takes no element beyond its bound. */
public class BoundedConcurrentQueue<T> extends ConcurrentLinkedQueue<T> {

    private final Bound bound;

    public BoundedConcurrentQueue(int bound, String owner, String name) {
        this.bound = new Bound(bound, null, owner, name);
    }

    public boolean offer(T e) {
        return bound.admits(size()) && super.offer(e);
    }

    public boolean add(T e) {
        return offer(e);
    }
}
