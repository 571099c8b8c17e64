package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The exit call infos made for backends named by their exit point, by exit point type and resolved name. */
public class ExitCallInfoCache
{
    private final ExitPointRegistry resolver;

    private final Map<TransactionExitPointType, Map<String, ExitCallInfo>> calls = new ConcurrentHashMap<TransactionExitPointType, Map<String, ExitCallInfo>>();

    public ExitCallInfoCache(ExitPointRegistry resolver)
    {
        this.resolver = resolver;
    }

    public ExitCallInfo get(TransactionExitPointType type, String name)
    {
        Map<String, ExitCallInfo> byName = calls.get(type);
        return byName == null ? null : byName.get(keyOf(type, name));
    }

    /** Drops the cached calls, so that the next calls resolve against the current exit point definitions. */
    public void invalidate()
    {
        calls.clear();
    }

    public void put(TransactionExitPointType type, String name, ExitCallInfo call)
    {
        Map<String, ExitCallInfo> byName = calls.get(type);
        if (byName == null)
        {
            byName = new ConcurrentHashMap<String, ExitCallInfo>();
            calls.put(type, byName);
        }
        byName.put(keyOf(type, name), call);
    }

    private String keyOf(TransactionExitPointType type, String name)
    {
        String resolved = resolver == null ? null : resolver.resolveName(type, name);
        return String.valueOf(resolved != null ? resolved : name);
    }
}
