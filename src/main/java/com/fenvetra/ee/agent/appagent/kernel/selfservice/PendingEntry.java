package com.fenvetra.ee.agent.appagent.kernel.selfservice;

/**
 * A caller waiting for the identity: how many threads it still waits for and whether that was logged.
 */
class PendingEntry
{
    int threadCount;
    boolean logged;

    PendingEntry(int threadCount)
    {
        this.threadCount = threadCount;
    }
}
