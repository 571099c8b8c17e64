package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.BoundedCounter;

/**
 * The snapshot limits as they were before they were lifted; changes that come while they are lifted are kept
 * here too. {@link #restore()} puts them back.
 */
class ThresholdOverride {

    int entryCacheSize = SnapshotService.entryCacheSize;
    int callCacheSize = SnapshotService.callCache.getValue();
    int methodCacheSize = SnapshotService.methodCache.getValue();
    int threadCacheSize = SnapshotService.threadCache.getValue();
    int maxDepth = SnapshotService.maxDepth;
    int hotspotBatchSize = SnapshotService.hotspotBatchSize;
    int hotspotSampleInterval = SnapshotService.hotspotSampleInterval;
    int maxFrames = SnapshotService.maxFrames;
    int flushInterval = SnapshotService.flushInterval;
    int snapshotQueueLimit = SnapshotService.snapshotQueueLimit;
    int snapshotPeriodMs = SnapshotService.snapshotPeriodMs;
    int exitCallTimeout = SnapshotThresholds.exitCallTimeout;
    private final boolean hotspotProfiling = SnapshotService.hotspotProfiling;

    void restore() {
        SnapshotService.entryCacheSize = entryCacheSize;
        SnapshotService.callCache = new BoundedCounter(callCacheSize);
        SnapshotService.methodCache.setValue(methodCacheSize);
        SnapshotService.threadCache = new BoundedCounter(threadCacheSize);
        SnapshotService.maxDepth = maxDepth;
        SnapshotService.hotspotBatchSize = hotspotBatchSize;
        SnapshotService.hotspotSampleInterval = hotspotSampleInterval;
        SnapshotService.maxFrames = maxFrames;
        SnapshotService.flushInterval = flushInterval;
        SnapshotService.snapshotQueueLimit = snapshotQueueLimit;
        SnapshotService.snapshotPeriodMs = snapshotPeriodMs;
        SnapshotThresholds.exitCallTimeout = exitCallTimeout;
        SnapshotService.hotspotProfiling = hotspotProfiling;
    }
}
