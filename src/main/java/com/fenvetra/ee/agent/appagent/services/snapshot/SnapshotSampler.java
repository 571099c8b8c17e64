package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Takes the finished snapshots and, when run, hands them to the dispatcher; a hotspot snapshot whose call graph
 * is still to be built goes to the hotspot store first.
 */
public class SnapshotSampler implements TaskRunnable {

    private final IConfigurationChannel channel;
    private final SnapshotDispatcher dispatcher;
    private final SnapshotStore hotspotStore;
    private final ConcurrentLinkedQueue<SnapshotCollector> finished = new ConcurrentLinkedQueue<SnapshotCollector>();
    private volatile boolean sampling = true;

    public SnapshotSampler(IConfigurationChannel channel, SnapshotDispatcher dispatcher, SnapshotStore hotspotStore) {
        this.channel = channel;
        this.dispatcher = dispatcher;
        this.hotspotStore = hotspotStore;
    }

    public void start() {
        sampling = true;
    }

    public void stop() {
        sampling = false;
        finished.clear();
    }

    public boolean isSampling() {
        return sampling;
    }

    public void applyConfig(SnapshotCollector snapshot) {
        if (!sampling) {
            return;
        }
        if (snapshot.getCallGraph() == null && snapshot.getCallGraphData() != null) {
            hotspotStore.add(snapshot);
        } else {
            finished.offer(snapshot);
        }
    }

    public void run() {
        if (channel != null && !channel.isInitializedAndAgentEnabled()) {
            return;
        }
        SnapshotCollector next;
        while ((next = finished.poll()) != null) {
            dispatcher.submitSegment(next);
        }
    }
}
