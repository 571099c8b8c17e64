package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Keeps count of the call-stack samples the samplers take and drop.
 */
public interface SnapshotDetailProvider {

    void incrementCallstackSamplesTaken();

    void incrementDroppedCallstackSamples();

    void setDetailMode(boolean detailMode);
}
