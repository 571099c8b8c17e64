package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The snapshot store kept in memory: a queue of waiting snapshots, and counts of the requests sent and dropped.
 */
public class DefaultSnapshotStore implements SnapshotStore {

    private final ConcurrentLinkedQueue<SnapshotCollector> pending = new ConcurrentLinkedQueue<SnapshotCollector>();
    private final CallDepthCounter sent = new BoundedCounter(0);
    private final CallDepthCounter dropped = new BoundedCounter(0);

    public void add(SnapshotCollector snapshot) {
        pending.offer(snapshot);
    }

    public ArrayList takePending(int limit) {
        ArrayList<SnapshotCollector> taken = new ArrayList<SnapshotCollector>();
        SnapshotCollector next;
        while ((next = pending.poll()) != null) {
            taken.add(next);
        }
        return taken;
    }

    public void finishRequest(SnapshotCollector snapshot, boolean wasSent) {
        if (wasSent) {
            sent.incrementAndGet();
        } else {
            dropped.incrementAndGet();
        }
    }

    public void clear() {
        pending.clear();
    }
}
