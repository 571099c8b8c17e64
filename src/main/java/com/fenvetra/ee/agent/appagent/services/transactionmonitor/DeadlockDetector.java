package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Looks for deadlocked threads once a minute while the agent is enabled, and reports each
 * deadlock it finds as an agent event.
 */
public abstract class DeadlockDetector extends EntryPointMatcher implements TaskRunnable {

    private static final long PERIOD_SECONDS = 60L;

    protected final EventService eventService;
    protected final TaskScheduler taskScheduler;
    protected final IConfigurationChannel configuration;
    protected final AgentLogger logger;
    protected final ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
    private ScheduledTask scheduledTask;

    protected DeadlockDetector(EventService eventService, TaskScheduler taskScheduler,
                               IConfigurationChannel configuration, AgentLogger logger) {
        this.eventService = eventService;
        this.taskScheduler = taskScheduler;
        this.configuration = configuration;
        this.logger = logger;
    }

    /** Starts the periodic search, once. */
    protected synchronized void applyConfiguration(IConfigurationChannel configuration) {
        if (scheduledTask == null) {
            scheduledTask = taskScheduler.schedule(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
        }
    }

    public void run() {
        if (!configuration.isInitializedAndAgentEnabled()) {
            return;
        }
        long[] ids = findDeadlockedThreadIds();
        if (ids == null || ids.length == 0) {
            return;
        }
        StringBuilder summary = new StringBuilder();
        for (ThreadInfo info : threadMxBean.getThreadInfo(ids)) {
            if (info != null) {
                summary.append(info.getThreadName()).append(' ').append(info.getLockName()).append('\n');
            }
        }
        logger.warn(summary.toString());
        eventService.publish(new AgentEventData(Clock.now(), NotificationSeverity.WARN, EventType.AGENT_EVENT, null, summary.toString()));
    }

    /** The ids of the threads deadlocked now, or null where there are none. */
    protected abstract long[] findDeadlockedThreadIds();
}
