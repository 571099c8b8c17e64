package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Key of a business transaction's performance counter: the minute it was taken, the counter type
 * and the call-stack hashes of the call chain it belongs to.
 */
public class PerformanceCounterKey extends MetricKey
{
    private final long time;
    private final BTPerformanceCounterType type;
    private final List<?> callStackHashes;

    public PerformanceCounterKey(long time, BTPerformanceCounterType type, ArrayList<?> callStackHashes)
    {
        this.time = time;
        this.type = type;
        this.callStackHashes = callStackHashes;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof PerformanceCounterKey)) return false;
        PerformanceCounterKey k = (PerformanceCounterKey) o;
        return time == k.time && type == k.type
                && (callStackHashes == null ? k.callStackHashes == null : callStackHashes.equals(k.callStackHashes));
    }

    @Override
    public int hashCode()
    {
        int h = (int) (time ^ (time >>> 32));
        h = 31 * h + (type == null ? 0 : type.hashCode());
        return 31 * h + (callStackHashes == null ? 0 : callStackHashes.hashCode());
    }

    @Override
    public String toString()
    {
        return "PerformanceCounterKey[" + time + ", " + type + ", " + callStackHashes + "]";
    }
}
