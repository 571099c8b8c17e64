package com.fenvetra.ee.util.spi;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/** Times the current thread: elapsed nanoseconds and its CPU and user times. */
public class ThreadTimer {
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

    /** Takes the current thread's CPU and user times, in nanoseconds. */
    public interface Collector {
        void collect(long cpuTimeNanos, long userTimeNanos);
    }

    public long nanoTime() {
        return System.nanoTime();
    }

    public void collect(Collector collector) {
        if (threads.isCurrentThreadCpuTimeSupported()) {
            collector.collect(threads.getCurrentThreadCpuTime(), threads.getCurrentThreadUserTime());
        } else {
            collector.collect(0L, 0L);
        }
    }
}
