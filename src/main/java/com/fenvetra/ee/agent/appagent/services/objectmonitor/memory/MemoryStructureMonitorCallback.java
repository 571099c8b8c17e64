package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;

/**
 * Run by the field monitor once a period while static fields are watched: refreshes the memory
 * operations' view of the watched caches.
 */
class MemoryStructureMonitorCallback implements Runnable {

    MemoryStructureMonitorCallback(MemoryStructureConfigurer configurer, Object unused) {
    }

    public void run() {
        MemoryController controller = ObjectMonitorService.getMemoryController();
        if (controller == null) {
            return;
        }
        try {
            controller.getMemoryMonitor().refreshMemory();
        } catch (Throwable t) {
            MemoryStructureConfigurer.getLogger().warn(t.getMessage(), t);
        }
    }
}
