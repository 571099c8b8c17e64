package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionEntry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionTracker;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drains the entries of a collection run's tracker into batches of the collector manager.
 */
public class ObjectCollector implements TaskRunnable {

    private final Logger log;
    private final MemoryCollectorManager manager;
    private final CollectionTracker pool;
    private volatile ScheduledTask task;

    public ObjectCollector(Logger log, MemoryCollectorManager manager, CollectionTracker pool) {
        this.log = log;
        this.manager = manager;
        this.pool = pool;
    }

    public synchronized void start(boolean samplingEnabled) {
        if (task == null && samplingEnabled) {
            task = ConfigurationManager.getScheduler().schedule(this, 30, 30, AgentTimeUnit.SECONDS);
        }
    }

    public void run() {
        CollectionEntry[] entries = pool.drain();
        if (entries.length > 0) {
            manager.addBatch(new ArrayList<CollectionEntry>(Arrays.asList(entries)));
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
