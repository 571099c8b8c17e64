package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * The hotspot service's one-time start: makes its snapshot recorder take registrations.
 */
class InitializationTask implements Runnable {

    private final HotspotService service;

    InitializationTask(HotspotService service) {
        this.service = service;
    }

    public void run() {
        HotspotSnapshotManager recorder = HotspotService.recorderOf(service);
        if (recorder != null) {
            recorder.setActive(true);
        }
    }
}
