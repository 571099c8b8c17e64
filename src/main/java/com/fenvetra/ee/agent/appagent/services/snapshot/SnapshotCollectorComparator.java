package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.Comparator;

/**
 * Orders waiting snapshots slowest first, so the slowest requests get their call graphs when not all can.
 */
class SnapshotCollectorComparator implements Comparator<SnapshotCollector> {

    SnapshotCollectorComparator(Object unused) {
    }

    public int compare(SnapshotCollector a, SnapshotCollector b) {
        return Integer.compare(b.getResponseTime(), a.getResponseTime());
    }
}
