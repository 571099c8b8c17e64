package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Drops the pending object records whose objects were garbage collected.
 */
class CleanupTask implements TaskRunnable {

    private final MemoryObjectMonitor monitor;

    CleanupTask(MemoryObjectMonitor monitor, MemoryObjectMonitor owner) {
        this.monitor = monitor;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (MemoryObjectMonitor.isPaused(monitor)) {
            return;
        }
        try {
            BoundedCache<String, MemoryReferenceInfo> recordsByName = MemoryObjectMonitor.getRecordsByName(monitor);
            for (String name : recordsByName.keySnapshot()) {
                MemoryReferenceInfo record = recordsByName.get(name);
                if (record != null && record.getReferent() == null) {
                    recordsByName.remove(name);
                    MemoryObjectMonitor.getSampleSetsByName(monitor).remove(name);
                }
            }
        } catch (Throwable t) {
            MemoryObjectMonitor.getLog().warn(t.getMessage(), t);
        }
    }
}
