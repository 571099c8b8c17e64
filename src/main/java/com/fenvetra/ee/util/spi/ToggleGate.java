package com.fenvetra.ee.util.spi;

/** An on/off switch shared between threads. */
public interface ToggleGate {
    boolean get();

    void set(boolean value);

    boolean getAndSet(boolean value);

    boolean compareAndSet(boolean expect, boolean update);

    /** Sets update if the value is expect; returns whether it did. */
    boolean update(boolean expect, boolean update);

    boolean isSet();

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
