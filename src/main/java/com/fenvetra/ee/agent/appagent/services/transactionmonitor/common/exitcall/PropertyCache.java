package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend property values the exit call detectors resolved, by their cache key, shared across calls. */
public class PropertyCache
{
    private final Map<String, String[]> map = new ConcurrentHashMap<String, String[]>();

    public Map<String, String[]> getMap()
    {
        return map;
    }
}
