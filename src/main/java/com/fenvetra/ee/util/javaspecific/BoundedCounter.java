package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.CallDepthCounter;

import java.util.concurrent.atomic.AtomicInteger;

public class BoundedCounter extends AtomicInteger implements CallDepthCounter {

    public BoundedCounter() {
    }

    public BoundedCounter(int initialValue) {
        super(initialValue);
    }

    public int subtractAndGet(int delta) {
        return addAndGet(-delta);
    }

    public int add(int delta) {
        return addAndGet(delta);
    }

    public int increment() {
        return incrementAndGet();
    }

    public int decrement() {
        return decrementAndGet();
    }

    /** Returns the current value and moves on to the next one. */
    public int next() {
        return getAndIncrement();
    }

    public void reset() {
        set(0);
    }

    public int getDepth() {
        return get();
    }

    public void setDepth(int depth) {
        set(depth);
    }

    public int getValue() {
        return get();
    }

    public void setValue(int value) {
        set(value);
    }

    public int getTotal() {
        return get();
    }

    public int getCount() {
        return get();
    }

    public int getPeriodCount() {
        return get();
    }
}
