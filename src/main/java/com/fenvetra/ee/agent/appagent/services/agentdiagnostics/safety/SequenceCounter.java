package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the agent's error reports.
 */
final class SequenceCounter
{
    private static final AtomicInteger counter = new AtomicInteger();

    private SequenceCounter()
    {
    }

    static int next()
    {
        return counter.incrementAndGet();
    }

    static int get()
    {
        return counter.get();
    }
}
