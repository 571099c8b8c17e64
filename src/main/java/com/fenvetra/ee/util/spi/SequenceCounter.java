package com.fenvetra.ee.util.spi;

public interface SequenceCounter {
    long incrementAndGet();
}
