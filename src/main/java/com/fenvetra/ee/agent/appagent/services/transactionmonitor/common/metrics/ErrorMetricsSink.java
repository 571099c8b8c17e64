package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the errors of transactions and the time the failed ones took.
 */
public class ErrorMetricsSink
{
    private final AtomicLong errors = new AtomicLong();

    private final AtomicLong errorTime = new AtomicLong();

    private final AtomicLong completed = new AtomicLong();

    public void record(long duration)
    {
        errors.incrementAndGet();
        errorTime.addAndGet(duration);
    }

    public void record(int duration, TransactionContext2 context)
    {
        record((long) duration);
    }

    /**
     * Counts the given number of errors that took no measured time.
     */
    public void record(TransactionContext2 context, int count)
    {
        errors.addAndGet(count);
    }

    public void complete(TransactionContext2 context)
    {
        completed.incrementAndGet();
    }
}
