package com.fenvetra.ee.util.collections;

/**
 * Two values returned together.
 */
public class Pair {

    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFirst() {
        return (T) first;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecond() {
        return (T) second;
    }
}
