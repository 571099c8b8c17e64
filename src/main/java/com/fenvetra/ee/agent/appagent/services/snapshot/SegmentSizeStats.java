package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Sizes of the request segments of one business transaction: count, total and largest, apart for delayed
 * deep dives.
 */
class SegmentSizeStats {

    private long count;
    private long total;
    private long max;
    private long delayedCount;

    synchronized void record(long size, boolean delayedDeepDive) {
        count++;
        total += size;
        if (size > max) {
            max = size;
        }
        if (delayedDeepDive) {
            delayedCount++;
        }
    }

    @Override
    public synchronized String toString() {
        return " count=" + count + " avg=" + (count == 0 ? 0 : total / count) + " max=" + max
                + " delayed=" + delayedCount;
    }
}
