package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which business transactions the agent tracks: all but the ones excluded by id.
 */
public class TrackingConfig
{
    private final Set<Long> excludedIds = ConcurrentHashMap.newKeySet();

    public boolean isTracked(long btId)
    {
        return !excludedIds.contains(btId);
    }
}
