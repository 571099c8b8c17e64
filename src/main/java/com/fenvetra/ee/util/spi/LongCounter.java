package com.fenvetra.ee.util.spi;

public interface LongCounter {
    long getValue();

    void setValue(long value);
}
