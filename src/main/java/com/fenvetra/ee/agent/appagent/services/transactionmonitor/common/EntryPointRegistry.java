package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entry points whose transactions came in through a call chain (JMS, repeatable ones), by name,
 * with the call chain, exit point type and operation they came in with.
 */
public class EntryPointRegistry
{
    private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    public void register(String name, List<CallChainElement> callChain, TransactionExitPointType type)
    {
        register(name, callChain, type, null);
    }

    public void register(String name, List<CallChainElement> callChain, TransactionExitPointType type, String operation)
    {
        if (name != null) {
            entries.put(name, new Entry(callChain, type, operation));
        }
    }

    /** Drops the registered entry points, so that the transactions coming in register them anew. */
    public void refresh()
    {
        entries.clear();
    }

    private static final class Entry
    {
        final List<CallChainElement> callChain;
        final TransactionExitPointType type;
        final String operation;

        Entry(List<CallChainElement> callChain, TransactionExitPointType type, String operation)
        {
            this.callChain = callChain;
            this.type = type;
            this.operation = operation;
        }
    }
}
