package com.fenvetra.ee.util.spi;

/** An int counter shared between threads (call depths, limits, counts). */
public interface CallDepthCounter {
    int get();

    void set(int value);

    int getAndSet(int value);

    boolean compareAndSet(int expect, int update);

    int incrementAndGet();

    int decrementAndGet();

    int addAndGet(int delta);

    int subtractAndGet(int delta);

    int add(int delta);

    int increment();

    int decrement();

    void reset();

    int getCount();

    int getDepth();

    void setDepth(int depth);

    int getValue();

    void setValue(int value);
}
