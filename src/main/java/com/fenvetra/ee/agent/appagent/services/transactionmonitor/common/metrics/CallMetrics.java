package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts of the calls, their time and the kinds of errors seen by the transaction monitor.
 */
public class CallMetrics
{
    private final AtomicLong calls = new AtomicLong();
    private final AtomicLong totalTime = new AtomicLong();
    private final AtomicLong completed = new AtomicLong();
    private final AtomicLong errors = new AtomicLong();
    private final AtomicLong stackTraces = new AtomicLong();
    private final AtomicLong httpErrors = new AtomicLong();
    private final AtomicLong others = new AtomicLong();

    public void recordError(int count)
    {
        errors.addAndGet(count);
    }

    public void recordStackTrace(int count)
    {
        stackTraces.addAndGet(count);
    }

    public void recordHttpError(int count)
    {
        httpErrors.addAndGet(count);
    }

    public void recordOther(int count)
    {
        others.addAndGet(count);
    }

    public void record(int timeTaken, TransactionContext2 context)
    {
        calls.incrementAndGet();
        totalTime.addAndGet(timeTaken);
    }

    public void complete(TransactionContext2 context)
    {
        completed.incrementAndGet();
    }
}
