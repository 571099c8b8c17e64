package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records the message flows that messaging entry points end: per destination (exit point type and name)
 * of the call chain's last element, how many flows arrived.
 */
public class MessageFlowRecorder
{
    private final ConcurrentMap<String, AtomicLong> flows = new ConcurrentHashMap<String, AtomicLong>();

    public void recordMessageFlow(String identity, List callChain, TransactionExitPointType exitPointType, String exitPointName)
    {
        String key = exitPointType + "/" + exitPointName;
        AtomicLong count = flows.get(key);
        if (count == null) {
            AtomicLong created = new AtomicLong();
            count = flows.putIfAbsent(key, created);
            if (count == null) {
                count = created;
            }
        }
        count.incrementAndGet();
    }
}
