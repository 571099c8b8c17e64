package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Names the transactions in flight from their business transaction and keeps them by name, so
 * that a transaction renamed while it runs is found under its new name.
 */
public class TransactionNamingService
{
    private final ConcurrentHashMap<String, TransactionMonitorContext> byName =
            new ConcurrentHashMap<String, TransactionMonitorContext>();

    /** The name of the transaction's business transaction, under which the transaction is kept. */
    public String resolveName(TransactionMonitorContext context)
    {
        TransactionDescriptor descriptor = context.getDescriptor();
        String name = descriptor == null ? null : descriptor.getName();
        if (name != null) {
            byName.put(name, context);
        }
        return name;
    }

    /** A handle that carries the transaction's name to the threads that continue it. */
    public AsyncTransaction createAsyncTransaction(TransactionMonitorContext context)
    {
        return new AsyncTransaction(context, true, false, resolveName(context));
    }

    public void renameAsyncTransaction(AsyncTransaction handle, String newName, TransactionMonitorContext context)
    {
        if (handle != null) {
            renameTransaction(handle.getName(), newName, context);
            handle.setTransactionName(newName);
            handle.name = newName;
        }
    }

    public void renameTransaction(String oldName, String newName, TransactionMonitorContext context)
    {
        if (oldName != null) {
            byName.remove(oldName, context);
        }
        if (newName != null) {
            byName.put(newName, context);
        }
    }
}
