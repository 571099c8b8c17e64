package com.fenvetra.ee.agent.util;

/** A value that each thread holds for itself, readable and settable for any thread. */
public interface ContextSlot {

    Object getValue(Thread thread);

    void setValue(Thread thread, Object value);
}
