package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.ArrayList;

/**
 * Holds the hotspot snapshots that wait for their call graph to be built.
 */
public interface SnapshotStore {

    /** Adds a snapshot whose call graph is still to be built. */
    void add(SnapshotCollector snapshot);

    /** Takes the waiting snapshots out of the store; at least {@code limit} of them are wanted. */
    ArrayList takePending(int limit);

    /** Ends the request of a snapshot taken out of the store, sent or not. */
    void finishRequest(SnapshotCollector snapshot, boolean sent);

    void clear();
}
