package com.fenvetra.ee.util.collections;

import java.util.ArrayDeque;

/**
 * The service endpoints a transaction passes through, last entered first.
 */
public class EndpointQueue {

    private final ArrayDeque<Object> entries = new ArrayDeque<Object>();

    public void addEntry(Object entry) {
        entries.push(entry);
    }

    public Object pollEntry() {
        return entries.poll();
    }

    public Object peekEntry() {
        return entries.peek();
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
