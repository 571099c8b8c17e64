package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.spi.ThreadTimer;

/**
 * Stores the thread times a ThreadTimer takes into a two-slot array: CPU time, then user time.
 */
public class CpuSnapshotCollector implements ThreadTimer.Collector
{
    private final long[] stats;

    public CpuSnapshotCollector(long[] stats)
    {
        this.stats = stats;
    }

    @Override
    public void collect(long cpuTimeNanos, long userTimeNanos)
    {
        stats[0] = cpuTimeNanos;
        stats[1] = userTimeNanos;
    }
}
