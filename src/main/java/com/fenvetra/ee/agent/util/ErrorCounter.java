package com.fenvetra.ee.agent.util;

import java.util.concurrent.atomic.AtomicInteger;

/** An int that counts up; equal counters hold equal values, so one can key a map. */
public class ErrorCounter {

    private final AtomicInteger value;

    public ErrorCounter(int value) {
        this.value = new AtomicInteger(value);
    }

    public int getValue() {
        return value.get();
    }

    public int getInterval() {
        return value.get();
    }

    public int incrementAndGet() {
        return value.incrementAndGet();
    }

    public boolean equals(Object o) {
        return o instanceof ErrorCounter && ((ErrorCounter) o).getValue() == getValue();
    }

    public int hashCode() {
        return getValue();
    }

    public String toString() {
        return Integer.toString(getValue());
    }
}
