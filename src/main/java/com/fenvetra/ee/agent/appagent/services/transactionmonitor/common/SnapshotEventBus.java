package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the snapshot-start events published while the agent's debug listeners listen for snapshots. */
public class SnapshotEventBus
{
    private final AtomicLong published = new AtomicLong();

    public void publish()
    {
        published.incrementAndGet();
    }
}
