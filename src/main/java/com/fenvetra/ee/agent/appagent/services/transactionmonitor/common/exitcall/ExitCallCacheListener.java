package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.util.BoundedCache;

/**
 * Registered with the monitor for an exit call cache: the cache its events concern.
 */
public class ExitCallCacheListener
{
    private final BoundedCache<?, ?> cache;

    public ExitCallCacheListener(BoundedCache<?, ?> cache)
    {
        this.cache = cache;
    }
}
