package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * An object that is reused: reset() clears its state before it serves again.
 */
public class PooledObject extends EntryPointInfo
{
    public void reset()
    {
    }
}
