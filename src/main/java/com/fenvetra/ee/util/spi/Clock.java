package com.fenvetra.ee.util.spi;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/** The current time, and the blocked, waited and CPU times of threads. */
public class Clock {
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

    public long currentTime() {
        return System.currentTimeMillis();
    }

    public void captureBlockWait(Thread thread, CpuTimeRecord record) {
        ThreadInfo info = threads.getThreadInfo(thread.getId());
        if (info == null) {
            record.setTimes(0L, 0L, 0L);
            return;
        }
        record.setTimes(toNanos(info.getBlockedTime()), toNanos(info.getWaitedTime()), 0L);
    }

    public void captureBlockWaitCpu(Thread thread, CpuTimeRecord record) {
        ThreadInfo info = threads.getThreadInfo(thread.getId());
        long cpu = threads.isThreadCpuTimeSupported() ? Math.max(0L, threads.getThreadCpuTime(thread.getId())) : 0L;
        if (info == null) {
            record.setTimes(0L, 0L, cpu);
            return;
        }
        record.setTimes(toNanos(info.getBlockedTime()), toNanos(info.getWaitedTime()), cpu);
    }

    private static long toNanos(long millis) {
        return Math.max(0L, millis) * 1000000L;
    }
}
