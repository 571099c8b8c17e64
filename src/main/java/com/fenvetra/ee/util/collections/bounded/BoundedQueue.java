package com.fenvetra.ee.util.collections.bounded;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue threads share that refuses elements beyond its limit.
 */
public class BoundedQueue<E> extends ConcurrentLinkedQueue<E> implements BoundedCollection {

    private final AtomicInteger limit;

    public BoundedQueue(int limit) {
        this.limit = new AtomicInteger(limit);
    }

    public AtomicInteger getLimit() {
        return limit;
    }

    public void setBound(int bound) {
        limit.set(bound);
    }

    @Override
    public boolean offer(E e) {
        return size() < limit.get() && super.offer(e);
    }
}
