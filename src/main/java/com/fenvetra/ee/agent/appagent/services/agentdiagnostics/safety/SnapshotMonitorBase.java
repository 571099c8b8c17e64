package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.collections.bounded.BoundedQueue;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

/**
 * Watches a bounded queue of the agent: told when the queue is full and when it drained, with the
 * name and type of the events it may send about it.
 */
public abstract class SnapshotMonitorBase
{
    protected final EventService eventService;

    protected final TaskScheduler taskScheduler;

    protected final IConfigManager configManager;

    protected final String monitorName;

    protected final String monitorType;

    protected SnapshotMonitorBase(EventService eventService, TaskScheduler taskScheduler, IConfigManager configManager,
                                  String monitorName, String monitorType)
    {
        this.eventService = eventService;
        this.taskScheduler = taskScheduler;
        this.configManager = configManager;
        this.monitorName = monitorName;
        this.monitorType = monitorType;
    }

    protected abstract Logger getLogger();

    protected abstract void onFull(BoundedQueue queue);

    protected abstract void onDrained(BoundedQueue queue);
}
