package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Samples transactions for snapshots: a transaction is sampled when it is marked so, or when its business
 * transaction had no sampled request in the last interval; marking one sampled starts its business
 * transaction's interval anew.
 */
public class SamplingManager
{
    private static final long INTERVAL_MS = 60000L;

    private final ConcurrentMap<Long, Long> lastSampled = new ConcurrentHashMap<Long, Long>();

    public boolean isSampled(TransactionContext2 context)
    {
        if (context.isSampled()) {
            return true;
        }
        Long last = lastSampled.get(context.getTransactionDescriptor().getId());
        return last == null || System.currentTimeMillis() - last >= INTERVAL_MS;
    }

    public void markSampled(TransactionContext2 context)
    {
        context.setSampled(true);
        lastSampled.put(context.getTransactionDescriptor().getId(), System.currentTimeMillis());
    }
}
