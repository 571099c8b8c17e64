package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.ToggleGate;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockFreeGate extends AtomicBoolean implements ToggleGate {

    public LockFreeGate() {
    }

    public LockFreeGate(boolean initialValue) {
        super(initialValue);
    }

    public boolean update(boolean expect, boolean update) {
        return compareAndSet(expect, update);
    }

    public boolean isSet() {
        return get();
    }

    public boolean isEnabled() {
        return get();
    }

    public void setEnabled(boolean enabled) {
        set(enabled);
    }
}
