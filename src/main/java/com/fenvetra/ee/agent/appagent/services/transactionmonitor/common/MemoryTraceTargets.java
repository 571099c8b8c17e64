package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryStore;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountRegistrar;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.ActivityTraceTarget;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The accessor trace targets asked for monitored objects: while a target's time runs, the allocations of its class
 * are instrumented and counted; when its time is up (or on a flush) the count is published as a memory event, the
 * class's instrumentation is taken off and the target's operation ends SUCCESSFUL.
 */
public class MemoryTraceTargets
{
    /** One running target: its class, when it ends and the allocations counted so far. */
    private static final class Trace
    {
        final ActivityTraceTarget target;
        final long endTime;
        final AtomicLong hits = new AtomicLong();

        Trace(ActivityTraceTarget target, long endTime)
        {
            this.target = target;
            this.endTime = endTime;
        }
    }

    private final TaskScheduler scheduler;
    private final EventService eventService;
    private final InstanceCountRegistrar registrar;
    private final MemoryObjectMonitor monitor;
    private final Map<ActivityTraceTarget, Trace> traces = new ConcurrentHashMap<ActivityTraceTarget, Trace>();
    private final Map<Long, AppAgentOperationStatus> operationStatuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    private volatile boolean disabled;

    public MemoryTraceTargets(TaskScheduler scheduler, EventService eventService, InstanceCountRegistrar registrar,
                              MemoryObjectMonitor monitor, MemoryStore store, BciEngineContext engine)
    {
        this.scheduler = scheduler;
        this.eventService = eventService;
        this.registrar = registrar;
        this.monitor = monitor;
    }

    public void enable()
    {
        disabled = false;
    }

    public void disable()
    {
        disabled = true;
        reset();
    }

    /**
     * Starts tracing the given targets, each for its number of milliseconds.
     */
    public void addTargets(Map<ActivityTraceTarget, Integer> targets)
    {
        if (disabled) {
            return;
        }
        long now = System.currentTimeMillis();
        Set<String> classNames = new HashSet<String>();
        for (Map.Entry<ActivityTraceTarget, Integer> entry : targets.entrySet()) {
            final ActivityTraceTarget target = entry.getKey();
            long timeout = Math.max(0L, entry.getValue().longValue());
            traces.put(target, new Trace(target, now + timeout));
            classNames.add(target.getClassName());
            scheduler.schedule(new TaskRunnable() {
                public void run()
                {
                    complete(target);
                }
            }, timeout, AgentTimeUnit.MILLISECONDS);
        }
        if (!classNames.isEmpty()) {
            registrar.addInstrumentation(classNames);
        }
    }

    /**
     * Counts an allocation of the class with the given id for the targets on that class; an id below zero names no
     * class and ends the targets whose time is up.
     */
    public void trace(long classId)
    {
        if (disabled || traces.isEmpty()) {
            return;
        }
        if (classId < 0) {
            long now = System.currentTimeMillis();
            for (Trace trace : new ArrayList<Trace>(traces.values())) {
                if (trace.endTime <= now) {
                    complete(trace.target);
                }
            }
            return;
        }
        for (Trace trace : traces.values()) {
            Long id = monitor.getIdForClassName(trace.target.getClassName());
            if (id != null && id.longValue() == classId) {
                trace.hits.incrementAndGet();
            }
        }
    }

    /**
     * Ends every running target now and publishes what it counted.
     */
    public void flush()
    {
        for (ActivityTraceTarget target : new ArrayList<ActivityTraceTarget>(traces.keySet())) {
            complete(target);
        }
    }

    /**
     * Drops every running target without publishing it, and the statuses not yet collected.
     */
    public void reset()
    {
        Set<String> classNames = new HashSet<String>();
        for (Trace trace : traces.values()) {
            classNames.add(trace.target.getClassName());
        }
        traces.clear();
        operationStatuses.clear();
        if (!classNames.isEmpty()) {
            registrar.removeInstrumentation(classNames);
        }
    }

    /**
     * Puts the instrumentation of the running targets' classes in place again.
     */
    public void refresh()
    {
        Set<String> classNames = new HashSet<String>();
        for (Trace trace : traces.values()) {
            classNames.add(trace.target.getClassName());
        }
        if (!classNames.isEmpty()) {
            registrar.addInstrumentation(classNames);
        }
    }

    private void complete(ActivityTraceTarget target)
    {
        Trace trace = traces.remove(target);
        if (trace == null) {
            return;
        }
        String className = target.getClassName();
        boolean classStillTraced = false;
        for (Trace other : traces.values()) {
            if (className != null && className.equals(other.target.getClassName())) {
                classStillTraced = true;
                break;
            }
        }
        if (!classStillTraced) {
            registrar.removeInstrumentation(Collections.singleton(className));
        }

        Map<String, String> details = new LinkedHashMap<String, String>();
        details.put("className", className);
        if (target.getFieldName() != null) {
            details.put("fieldName", target.getFieldName());
        }
        if (target.getType() != null) {
            details.put("targetType", target.getType().name());
        }
        details.put("allocations", String.valueOf(trace.hits.get()));
        eventService.publish(new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO,
                EventType.MEMORY, details, className));

        if (target.getOperationId() != 0) {
            operationStatuses.put(Long.valueOf(target.getOperationId()), AppAgentOperationStatus.SUCCESSFUL);
        }
    }

    /**
     * The statuses of the operations ended since the last call.
     */
    public Map<Long, AppAgentOperationStatus> getOperationStatuses()
    {
        Map<Long, AppAgentOperationStatus> result = new HashMap<Long, AppAgentOperationStatus>(operationStatuses);
        operationStatuses.keySet().removeAll(result.keySet());
        return result;
    }
}
