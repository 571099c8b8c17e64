package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backends the controller configured for custom exit points, kept by the source and target they are registered under. */
public class BackendRegistry
{
    private final Map<String, List<Object>> backends = new ConcurrentHashMap<String, List<Object>>();

    public void registerBackends(Collection backendConfigs, String source, String target)
    {
        backends.put(String.valueOf(source) + '/' + target, new ArrayList<Object>(backendConfigs));
    }
}
