package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCollectorManager;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import org.apache.log4j.Logger;

/**
 * Watches the tracker of a collection run and resets the run once the tracker is idle.
 */
public class CollectionScanner implements TaskRunnable {

    private final CollectionTracker pool;
    private final Logger log;
    private final MemoryCollectorManager manager;
    private volatile ScheduledTask task;

    public CollectionScanner(CollectionTracker pool, Logger log, MemoryCollectorManager manager) {
        this.pool = pool;
        this.log = log;
        this.manager = manager;
    }

    public synchronized void start() {
        if (task == null) {
            task = ConfigurationManager.getScheduler().schedule(this, 60, 60, AgentTimeUnit.SECONDS);
        }
    }

    public void run() {
        if (pool.isIdle()) {
            stop(null);
            manager.reset();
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
