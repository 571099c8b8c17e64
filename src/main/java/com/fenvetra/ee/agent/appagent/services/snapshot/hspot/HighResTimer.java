package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * A millisecond clock read from {@link System#nanoTime()}, so that it is precise and never goes back, anchored to
 * the wall clock when it is started.
 */
public final class HighResTimer {

    private static volatile boolean started;
    private static volatile long baseMillis = System.currentTimeMillis();
    private static volatile long baseNanos = System.nanoTime();

    private HighResTimer() {
    }

    public static synchronized void start() {
        baseMillis = System.currentTimeMillis();
        baseNanos = System.nanoTime();
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * @return the current time in milliseconds
     */
    public static long currentTime() {
        return baseMillis + (System.nanoTime() - baseNanos) / 1000000L;
    }

    /**
     * @return the CPU time of the current thread in nanoseconds where the JVM measures it, else a nanosecond
     * timestamp
     */
    public static long now() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        if (threads.isCurrentThreadCpuTimeSupported() && threads.isThreadCpuTimeEnabled()) {
            return threads.getCurrentThreadCpuTime();
        }
        return System.nanoTime();
    }
}
