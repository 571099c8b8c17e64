package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the transactions that are not tracked on their own (excluded, or beyond the registry's bounds) the
 * descriptor their metrics are recorded under: one per business transaction type, with no id of its own.
 */
public class MetricsProvider
{
    private static final long UNTRACKED_ID = 0L;

    private final ConcurrentHashMap<String, TransactionDescriptor> untracked = new ConcurrentHashMap<String, TransactionDescriptor>();

    public TransactionDescriptor getUntrackedTransaction(String name, BusinessTransactionType type, boolean forceReport)
    {
        String key = String.valueOf(type);
        TransactionDescriptor descriptor = untracked.get(key);
        if (descriptor == null) {
            TransactionDescriptor created = new TransactionDescriptor(UNTRACKED_ID, new Metric(), null);
            descriptor = untracked.putIfAbsent(key, created);
            if (descriptor == null) {
                descriptor = created;
            }
        }
        return descriptor;
    }
}
