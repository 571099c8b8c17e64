package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCollectorManager;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import org.apache.log4j.Logger;

import java.util.ArrayList;

/**
 * Takes the collected batches of a collection run and logs the collections that outgrew the size limit.
 */
public class EventCollector implements TaskRunnable {

    private final Logger log;
    private final MemoryCollectorManager manager;
    private volatile int sizeLimit;
    private volatile ScheduledTask task;

    public EventCollector(Logger log, MemoryCollectorManager manager) {
        this.log = log;
        this.manager = manager;
    }

    public synchronized void start(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        if (task == null) {
            task = ConfigurationManager.getScheduler().schedule(this, 30, 30, AgentTimeUnit.SECONDS);
        }
    }

    public void run() {
        ArrayList<ArrayList<CollectionEntry>> batches = new ArrayList<ArrayList<CollectionEntry>>();
        manager.drainBatches(batches);
        for (ArrayList<CollectionEntry> batch : batches) {
            for (CollectionEntry entry : batch) {
                int size = entry.getSize();
                Object collection = entry.getCollection();
                if (collection != null && size > sizeLimit) {
                    log.info(collection.getClass().getName() + ' ' + size);
                }
            }
        }
    }

    public synchronized void stop(String message) {
        if (message != null) {
            log.info(message);
        }
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public boolean isFinished() {
        return task == null;
    }
}
