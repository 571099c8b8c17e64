package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets a bounded number of transactions take a snapshot in each minute.
 */
public class SnapshotLimiter
{
    private static final long WINDOW_MILLIS = 60000L;

    private final int maxPerWindow;

    private final Set<Long> acquired = new HashSet<Long>();

    private long windowStart;

    public SnapshotLimiter(int maxPerWindow)
    {
        this.maxPerWindow = maxPerWindow;
    }

    private void roll()
    {
        long now = System.currentTimeMillis();
        if (now - windowStart >= WINDOW_MILLIS) {
            windowStart = now;
            acquired.clear();
        }
    }

    public synchronized boolean isLimitReached()
    {
        roll();
        return acquired.size() >= maxPerWindow;
    }

    /**
     * True when the transaction may take a snapshot; a transaction that already has one in this window keeps it.
     */
    public synchronized boolean tryAcquire(long transactionId)
    {
        roll();
        if (acquired.contains(transactionId)) {
            return true;
        }
        if (acquired.size() >= maxPerWindow) {
            return false;
        }
        acquired.add(transactionId);
        return true;
    }
}
