package com.fenvetra.ee.agent.util;

/** Names of threads. */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static String getThreadName(Thread thread) {
        return thread.getName();
    }
}
