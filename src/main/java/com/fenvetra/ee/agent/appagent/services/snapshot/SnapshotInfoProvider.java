package com.fenvetra.ee.agent.appagent.services.snapshot;

import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The snapshot service's sample counts; in detail mode it logs them as they change.
 */
class SnapshotInfoProvider implements SnapshotDetailProvider {

    private final SnapshotService service;
    private final Logger logger;
    private final AtomicLong samplesTaken = new AtomicLong();
    private final AtomicLong samplesDropped = new AtomicLong();
    private volatile boolean detailMode;

    SnapshotInfoProvider(SnapshotService service, Logger logger) {
        this.service = service;
        this.logger = logger;
    }

    public void incrementCallstackSamplesTaken() {
        long taken = samplesTaken.incrementAndGet();
        if (detailMode) {
            logger.info(service.getName() + " samples taken=" + taken + " dropped=" + samplesDropped.get());
        }
    }

    public void incrementDroppedCallstackSamples() {
        long dropped = samplesDropped.incrementAndGet();
        if (detailMode) {
            logger.info(service.getName() + " samples taken=" + samplesTaken.get() + " dropped=" + dropped);
        }
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }
}
