package com.fenvetra.ee.util.spi;

public interface LongValue {
    long get();

    void set(long value);
}
