package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Marks what decides, per business transaction, when snapshots are captured.
 */
public interface SnapshotHandler {
}
