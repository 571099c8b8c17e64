package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.Counter;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleCounter extends AtomicLong implements Counter {

    public SimpleCounter() {
    }

    public SimpleCounter(long initialValue) {
        super(initialValue);
    }

    public long increment() {
        return incrementAndGet();
    }

    public long currentValue() {
        return get();
    }
}
