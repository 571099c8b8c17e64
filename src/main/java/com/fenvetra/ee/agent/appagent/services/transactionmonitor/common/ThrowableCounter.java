package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Bounds how many throwables are reported in each minute.
 */
public class ThrowableCounter
{
    private static final long WINDOW_MILLIS = 60000L;

    private final int maxPerWindow;

    private long windowStart;

    private int count;

    public ThrowableCounter(int maxPerWindow)
    {
        this.maxPerWindow = maxPerWindow;
    }

    /**
     * Counts one throwable at the given time; true while the minute's limit is not passed.
     */
    public synchronized boolean isWithinLimit(long currentTimeMillis)
    {
        if (currentTimeMillis - windowStart >= WINDOW_MILLIS) {
            windowStart = currentTimeMillis;
            count = 0;
        }
        return ++count <= maxPerWindow;
    }
}
