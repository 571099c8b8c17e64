package com.fenvetra.ee.agent.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the transactions that run in debug mode. */
public final class DebugMode {

    private static final AtomicInteger active = new AtomicInteger();

    private DebugMode() {
    }

    public static void activate() {
        active.incrementAndGet();
    }

    public static void deactivate() {
        active.decrementAndGet();
    }
}
