package com.fenvetra.ee.util.spi;

/** A long counter shared between threads. */
public interface Counter {
    long get();

    void set(long value);

    boolean compareAndSet(long expect, long update);

    long incrementAndGet();

    long increment();

    long currentValue();
}
