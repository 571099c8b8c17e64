package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Kinds shared by the snapshot classes.
 */
public final class Snapshot {

    private Snapshot() {
    }

    /**
     * How the call-stack samplers account for the CPU time of a sampled thread.
     */
    public enum CpuTimeCapture {
        /** No CPU time. */
        NONE,
        /** Block and wait times only. */
        BLOCK_WAIT,
        /** Block and wait times, and CPU time. */
        BLOCK_WAIT_CPU,
        /** Block and wait times estimated from the thread states of the samples. */
        ESTIMATE_BLOCK_WAIT
    }
}
