package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transactions begun through the transaction API, by the handle they were begun with.
 */
public class ThreadContextStore implements ContextStore
{
    private final Map<TransactionHandle, TransactionContext2> contexts = new ConcurrentHashMap<TransactionHandle, TransactionContext2>();

    public void reset()
    {
        contexts.clear();
    }

    public TransactionContext2 get(TransactionHandle handle)
    {
        return handle == null ? null : contexts.get(handle);
    }

    public TransactionContext2 get(AsyncTransaction handle)
    {
        return get((TransactionHandle) handle);
    }

    public void remove(TransactionContext2 context)
    {
        contexts.values().remove(context);
    }

    public void put(AsyncTransaction handle, TransactionContext2 context)
    {
        contexts.put(handle, context);
    }

    public TransactionContext2 getByCallerId(Object callerId)
    {
        if (callerId == null)
        {
            return null;
        }
        for (TransactionContext2 context : contexts.values())
        {
            if (callerId.equals(context.getCallerId()))
            {
                return context;
            }
        }
        return null;
    }
}
