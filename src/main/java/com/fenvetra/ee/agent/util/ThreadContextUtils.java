package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;

/** Hands the current thread's values of context slots on to another thread. */
public final class ThreadContextUtils {

    private ThreadContextUtils() {
    }

    /** Gives the thread the current thread's value of each slot. */
    public static void inheritContext(Thread target, Logger logger, ContextSlot[] slots) {
        Thread current = Thread.currentThread();
        if (target == null || target == current) {
            return;
        }
        for (ContextSlot slot : slots) {
            Object value = slot.getValue(current);
            slot.setValue(target, value);
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(current.getName() + " -> " + target.getName() + ": " + value);
            }
        }
    }

    public static void applyToThread(Thread target, Logger logger, ContextSlot[] slots) {
        inheritContext(target, logger, slots);
    }
}
