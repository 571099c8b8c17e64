package com.fenvetra.ee.util.spi;

public interface IdHolder {
    long get();

    void set(long id);
}
