package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * Watches the static fields the engine instrumented for memory monitoring: while it runs, it
 * calls its callback once a period, as long as there are fields to watch.
 */
public class FieldMonitorService {

    static final long PERIOD_SECONDS = 60;

    private final BciEngineContext engine;
    private final TaskScheduler scheduler;
    private final Runnable callback;
    private volatile String monitoredFields;
    private ScheduledTask task;

    public FieldMonitorService(BciEngineContext engine, TaskScheduler scheduler, Runnable callback) {
        this.engine = engine;
        this.scheduler = scheduler;
        this.callback = callback;
    }

    /** The fields to watch, as their list's text. */
    public void setMonitoredFields(String fields) {
        this.monitoredFields = fields;
    }

    public synchronized void start() {
        if (task != null) {
            return;
        }
        task = scheduler.schedule(new Runnable() {
            public void run() {
                String fields = monitoredFields;
                if (fields != null && fields.length() > 0) {
                    callback.run();
                }
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
