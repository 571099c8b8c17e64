package com.fenvetra.ee.util.spi;

public interface Task {
    boolean cancel(long waitMillis);
}
