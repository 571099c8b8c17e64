package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The work the transaction monitor still has pending; dropped when the monitor is disabled. */
public class PendingWorkRegistry
{
    private static final Queue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();

    public static void clear()
    {
        pending.clear();
    }
}
