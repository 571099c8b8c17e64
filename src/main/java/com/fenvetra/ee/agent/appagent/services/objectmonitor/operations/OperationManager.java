package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryRecord;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountRegistrar;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OperationManager {
    private static final Logger log = Logger.getLogger("");
    private final MemoryObjectMonitor memoryMonitor;
    private final InstanceCountRegistrar instanceCounter;
    private final TaskScheduler scheduler;
    private final TaskRunnable expiryTask;
    private final Map<Long, Collection<Long>> relatedIds = new ConcurrentHashMap();
    private final ClassKeyedMap<Long, Object> idMap = new ClassKeyedMap();
    private final ConcurrentMap<Long, MonitorOperation> operations = new BoundedCache(500,
            "",
            "");
    private final Collection<Long> pendingIds = new CopyOnWriteArrayList();
    private final Map<Long, AppAgentOperationStatus> statusByOperation = new ConcurrentHashMap();
    private volatile boolean disabled = false;

    public OperationManager(MemoryObjectMonitor memoryMonitor, BciEngineContext context, TaskScheduler scheduler) {
        this.memoryMonitor = memoryMonitor;
        this.instanceCounter = new InstanceCountRegistrar(context);
        this.scheduler = scheduler;
        this.expiryTask = new ExpiryTask(this);
    }

    public void disable() {
        this.disabled = true;
        this.operations.clear();
        this.pendingIds.clear();
        this.statusByOperation.clear();
    }

    public void enable() {
        this.disabled = false;
    }

    public boolean isTracked(Long id) {
        return this.operations.get(id) != null;
    }

    public void register(Collection<MonitorOperation> coll) {
        boolean gc = AgentFlags.gc;
        if (this.operations.size() > 5L) {
            log.warn("");
        } else {
            Set<String> names = new HashSet();
            Iterator<MonitorOperation> iterator = coll.iterator();

            while (true) {
                MonitorOperation operation;
                MemoryRecord record;
                if (iterator.hasNext()) {
                    operation = iterator.next();
                    if (this.operations.containsKey(operation.getOperationId())) {
                        log.warn("");
                        break;
                    }

                    this.operations.put(operation.getOperationId(), operation);
                    record = this.memoryMonitor.getTrackedObject(operation.getOperationId());
                    if (null != record) {
                        log.info("" + record.getName() + "" + "" + "" + operation.getEndTime() + "");
                        names.add(record.getName());
                    }
                    if (!gc) {
                        continue;
                    }
                }

                if (!names.isEmpty()) {
                    this.instanceCounter.addInstrumentation(names);
                    long delay = this.expireOperations(this.operations.values()).getDelayMillis();
                    if (delay > 0L) {
                        this.scheduler.schedule(this.expiryTask, delay, AgentTimeUnit.MILLISECONDS);
                    }
                }
                break;
            }
        }

    }

    public void trackIds(Collection<Long> ids) {
        this.pendingIds.addAll(ids);
    }

    public Map<Long, AppAgentOperationStatus> drainStatuses() {
        Map<Long, AppAgentOperationStatus> ret = new HashMap();
        ret.putAll(this.statusByOperation);
        this.statusByOperation.clear();
        return ret;
    }

    // Removes expired operations and returns the delay until the next one expires (0 if none remain).
    private ExpiryResult expireOperations(Collection<MonitorOperation> operations) {
        boolean gc = AgentFlags.gc;
        Set<String> completed = new HashSet();
        long now = System.currentTimeMillis();
        long nextExpiry = 2147483647L;
        Iterator<MonitorOperation> iterator = operations.iterator();

        while (iterator.hasNext()) {
            MonitorOperation operation = iterator.next();
            long elapsed = now - operation.getStartTime();
            long delay = operation.getEndTime() - elapsed;
            if (delay > 0L) {
                if (delay < nextExpiry) {
                    nextExpiry = delay;
                    if (gc) {
                        completed.add(this.memoryMonitor.getTrackedObject(operation.getOperationId()).getName());
                        this.operations.remove(operation.getOperationId());
                        this.statusByOperation.put(operation.getSequenceNumber(), AppAgentOperationStatus.SUCCESSFUL);
                    }
                }
            } else {
                MemoryRecord record = this.memoryMonitor.getTrackedObject(operation.getOperationId());
                if (null != record) {
                    completed.add(record.getName());
                }
                this.operations.remove(operation.getOperationId());
                this.statusByOperation.put(operation.getSequenceNumber(), AppAgentOperationStatus.SUCCESSFUL);
            }

            if (gc) {
                break;
            }
        }

        if (nextExpiry == 2147483647L) {
            nextExpiry = 0L;
        }
        return new ExpiryResult(nextExpiry, completed);
    }

    static boolean isDisabled(OperationManager manager) {
        return manager.disabled;
    }

    static ConcurrentMap getOperations(OperationManager manager) {
        return manager.operations;
    }

    static ExpiryResult runExpiry(OperationManager manager, Collection collection) {
        return manager.expireOperations(collection);
    }

    static Logger getLog() {
        return log;
    }

    static InstanceCountRegistrar getInstanceCounter(OperationManager manager) {
        return manager.instanceCounter;
    }

    static TaskScheduler getScheduler(OperationManager manager) {
        return manager.scheduler;
    }

}
