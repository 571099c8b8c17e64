package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds async transactions to the application objects that carry them between threads.
 */
public class PropertyTracker
{
    private final Map<Object, AsyncTransaction> bound =
            Collections.synchronizedMap(new WeakHashMap<Object, AsyncTransaction>());

    /**
     * The transaction bound to the object, or the given one bound to it when there is none.
     */
    public AsyncTransaction getTransactionForObject(Object obj, AsyncTransaction transaction)
    {
        if (obj == null) {
            return transaction;
        }
        synchronized (bound) {
            AsyncTransaction existing = bound.get(obj);
            if (existing != null) {
                return existing;
            }
            if (transaction != null) {
                bound.put(obj, transaction);
            }
            return transaction;
        }
    }

    /**
     * Binds the transaction to the object; returns the transaction bound before, if any.
     */
    public AsyncTransaction bindTransactionToObject(Object obj, AsyncTransaction transaction)
    {
        if (obj == null) {
            return null;
        }
        return transaction == null ? bound.remove(obj) : bound.put(obj, transaction);
    }

    public boolean isObjectBound(Object obj)
    {
        return obj != null && bound.containsKey(obj);
    }

    public AsyncTransaction getBoundTransaction(Object obj)
    {
        return obj == null ? null : bound.get(obj);
    }
}
