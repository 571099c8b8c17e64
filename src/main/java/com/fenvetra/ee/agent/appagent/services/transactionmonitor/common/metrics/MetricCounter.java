package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A metric's running total and the number of values that went into it.
 */
public class MetricCounter
{
    private final AtomicLong total = new AtomicLong();
    private final AtomicLong count = new AtomicLong();

    public void add(long value)
    {
        total.addAndGet(value);
    }

    public void addInt(int value)
    {
        total.addAndGet(value);
    }

    /** Adds the value and, when counted, one to the number of values. */
    public void addWithCount(long value, boolean counted)
    {
        total.addAndGet(value);
        if (counted) {
            count.incrementAndGet();
        }
    }

    public void addIntWithCount(int value, boolean counted)
    {
        addWithCount(value, counted);
    }
}
