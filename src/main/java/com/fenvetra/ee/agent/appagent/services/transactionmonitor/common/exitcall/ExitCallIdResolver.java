package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives exit calls their ids and maps an id carried in a correlation header back to the
 * transaction context that made the call.
 */
public class ExitCallIdResolver
{
    private static final String NODE_PREFIX = UUID.randomUUID().toString();

    private final AtomicLong sequence = new AtomicLong();

    private final Map<String, TransactionContext2> contexts = new ConcurrentHashMap<String, TransactionContext2>();

    public String generateId()
    {
        return NODE_PREFIX + '-' + sequence.incrementAndGet();
    }

    /**
     * Id of the exit call that the given transaction makes; the context can be found by it afterwards.
     */
    public String resolveExitCallId(TransactionContext2 context)
    {
        if (context == null) {
            return null;
        }
        String id = generateId();
        contexts.put(id, context);
        return id;
    }

    public String resolve(TransactionContext2 context)
    {
        return resolveExitCallId(context);
    }

    /**
     * The context that made the exit call with this id, or null; an id is resolved once.
     */
    public TransactionContext2 resolve(String exitCallId)
    {
        return exitCallId == null ? null : contexts.remove(exitCallId);
    }

    /**
     * A call chain that runs through the same element twice is a loop and is not followed.
     */
    public boolean isExcluded(List chain)
    {
        if (chain == null) {
            return false;
        }
        Set<Object> seen = new HashSet<Object>();
        for (Object element : chain) {
            if (!seen.add(element)) {
                return true;
            }
        }
        return false;
    }
}
