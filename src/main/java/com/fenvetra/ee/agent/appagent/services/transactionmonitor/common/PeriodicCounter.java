package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A count that its reset task sets back to zero at the end of each period.
 */
public class PeriodicCounter
{
    private final AtomicLong counter = new AtomicLong();

    static AtomicLong getCounter(PeriodicCounter owner)
    {
        return owner.counter;
    }
}
