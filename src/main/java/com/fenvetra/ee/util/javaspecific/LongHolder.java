package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.atomic.AtomicLong;

public class LongHolder extends AtomicLong {
    public LongHolder(long initialValue) {
        super(initialValue);
    }
}
