package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.Holder;

import java.util.concurrent.atomic.AtomicReference;

public class ExitPointRegistry<T> extends AtomicReference<T> implements Holder<T> {

    public ExitPointRegistry() {
    }

    public ExitPointRegistry(T initialValue) {
        super(initialValue);
    }
}
