package com.fenvetra.ee.agent.appagent.boot.hotspot;

/**
 * The agent-side hotspot tracker of a thread, reached from its boot-side data.
 */
public interface INonBootHotspotData
{
    BootHotspotData getBootHotspotData();

    void startTransaction(long btId, String txnName, long txnStartTime, boolean tolerateStackCorruption,
                          boolean captureArgs, boolean captureReturn, boolean collectCPU);

    /** Folds the thread's finished calls into the hotspot statistics. */
    void updateHotspotStats();
}
