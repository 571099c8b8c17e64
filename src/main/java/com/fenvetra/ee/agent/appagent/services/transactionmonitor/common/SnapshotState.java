package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a transaction's snapshot left out: the exit calls it skipped (under the threshold or over the limit).
 */
public class SnapshotState {

    private final AtomicInteger skippedExitCalls = new AtomicInteger();

    public void markExitCallSkipped() {
        skippedExitCalls.incrementAndGet();
    }
}
