package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.LongCounter;

import java.util.concurrent.atomic.AtomicLong;

public class AtomicLongCounter implements LongCounter {
    private final AtomicLong value;

    public AtomicLongCounter(long initialValue) {
        this.value = new AtomicLong(initialValue);
    }

    public long getValue() {
        return value.get();
    }

    public void setValue(long value) {
        this.value.set(value);
    }
}
