package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;

/**
 * Counts requests per one-minute window: the counter of the window a time falls in, a new one
 * once the time passes into the next window.
 */
public class RequestTimeline
{
    private static final long WINDOW_MILLIS = 60000L;

    private long windowStart = Long.MIN_VALUE;
    private CallDepthCounter counter = new BoundedCounter(0);

    public synchronized void clear()
    {
        windowStart = Long.MIN_VALUE;
        counter = new BoundedCounter(0);
    }

    public synchronized CallDepthCounter getCounter(long time)
    {
        long start = time - time % WINDOW_MILLIS;
        if (start != windowStart) {
            windowStart = start;
            counter = new BoundedCounter(0);
        }
        return counter;
    }
}
