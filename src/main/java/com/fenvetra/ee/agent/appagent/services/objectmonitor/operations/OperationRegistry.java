package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryRecord;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The content summary and dump operations asked for monitored objects: each one, when its time is up, reads the
 * object's record from the memory monitor and ends SUCCESSFUL (the object is still tracked) or FAILED.
 */
public class OperationRegistry {

    private static final Logger log = Logger.getLogger(OperationRegistry.class);

    /** Operations that may wait at one time. */
    public static volatile int limit = 20;

    private final MemoryObjectMonitor monitor;
    private final TaskScheduler scheduler;
    private final Map<Long, MonitorOperation> operations = new ConcurrentHashMap<Long, MonitorOperation>();
    private final Map<Long, AppAgentOperationStatus> statuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    private volatile boolean disabled;

    public OperationRegistry(MemoryObjectMonitor monitor, TaskScheduler scheduler, EventService eventService) {
        this.monitor = monitor;
        this.scheduler = scheduler;
    }

    public void enable() {
        disabled = false;
    }

    public void disable() {
        disabled = true;
        operations.clear();
    }

    public void addOperation(final MonitorOperation operation) {
        if (disabled) {
            return;
        }
        if (operations.size() >= limit) {
            statuses.put(operation.getSequenceNumber(), AppAgentOperationStatus.FAILED);
            return;
        }
        operations.put(operation.getSequenceNumber(), operation);
        scheduler.schedule(new TaskRunnable() {
            public void run() {
                complete(operation);
            }
        }, Math.max(0L, operation.getEndTime()), AgentTimeUnit.MILLISECONDS);
    }

    private void complete(MonitorOperation operation) {
        if (operations.remove(operation.getSequenceNumber()) == null) {
            return;
        }
        MemoryRecord record = monitor.getTrackedObject(operation.getOperationId());
        if (record == null) {
            statuses.put(operation.getSequenceNumber(), AppAgentOperationStatus.FAILED);
            return;
        }
        log.info(operation.getType() + " " + record);
        operation.setFinished(true);
        statuses.put(operation.getSequenceNumber(), AppAgentOperationStatus.SUCCESSFUL);
    }

    public void removeOperations(Collection<Long> ids) {
        for (Long id : ids) {
            operations.remove(id);
        }
    }

    public Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        Map<Long, AppAgentOperationStatus> result = new HashMap<Long, AppAgentOperationStatus>(statuses);
        statuses.keySet().removeAll(result.keySet());
        return result;
    }
}
