package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicReference;

public class ValueHolder<T> extends AtomicReference<T> {

    /** Stores value; returns whether the stored value changed. */
    public boolean update(T value) {
        T old = getAndSet(value);
        return old == null ? value != null : !old.equals(value);
    }
}
