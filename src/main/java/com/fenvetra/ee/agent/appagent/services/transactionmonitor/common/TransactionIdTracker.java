package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The ids of the transactions that incoming call chains named, the latest ones kept. */
public class TransactionIdTracker
{
    private static final int MAX_IDS = 1000;

    private final Map<Long, Boolean> ids = Collections.synchronizedMap(new LinkedHashMap<Long, Boolean>(16, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
            return size() > MAX_IDS;
        }
    });

    public void record(Long transactionId)
    {
        ids.put(transactionId, Boolean.TRUE);
    }
}
