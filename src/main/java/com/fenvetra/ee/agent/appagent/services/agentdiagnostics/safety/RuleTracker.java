package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the errors reported per instrumented method and signature.
 */
public class RuleTracker
{
    private final ConcurrentMap<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();

    /** Counts an error of the method; returns the method's count. */
    public int record(String className, String methodName, int signature)
    {
        String key = className + '.' + methodName + '#' + signature;
        AtomicInteger count = counts.get(key);
        if (count == null)
        {
            AtomicInteger created = new AtomicInteger();
            count = counts.putIfAbsent(key, created);
            if (count == null)
            {
                count = created;
            }
        }
        return count.incrementAndGet();
    }

    public void reset()
    {
        counts.clear();
    }

    public void clear()
    {
        counts.clear();
    }
}
