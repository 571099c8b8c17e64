package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * The part of a snapshot that a call graph sent by a non-Java agent belongs to.
 */
public class SnapshotElement {

    public SnapshotElement() {
    }
}
