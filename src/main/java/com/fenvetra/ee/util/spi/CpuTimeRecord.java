package com.fenvetra.ee.util.spi;

/** Receives the blocked, waited and CPU times a sample of a thread took. */
public interface CpuTimeRecord {
    void setTimes(long blockedTimeInNanos, long waitedTimeInNanos, long cpuTimeInNanos);
}
