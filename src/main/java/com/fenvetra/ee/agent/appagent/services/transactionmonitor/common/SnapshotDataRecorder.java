package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

import java.util.HashMap;
import java.util.Map;

/** Adds the object maps a transaction collected to its snapshot data, which the snapshot's execution context carries. */
public class SnapshotDataRecorder
{
    public void record(TransactionContext2 transaction, Map map)
    {
        Object data = transaction.getSnapshotData();
        Map merged = data instanceof Map ? new HashMap((Map) data) : new HashMap();
        merged.putAll(map);
        transaction.setSnapshotData(merged);
    }
}
