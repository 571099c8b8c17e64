package com.fenvetra.ee.util.spi;

/** Holds one value that threads read and replace. */
public interface Holder<T> {
    T get();

    void set(T value);

    T getAndSet(T value);
}
