package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Size limits and warning/error thresholds of collection monitoring, global or per controller operation, and the
 * statuses of the operations that set them.
 */
public final class CollectionSettings {

    public static final int DEFAULT_WARNING_THRESHOLD = 5000;
    public static final int DEFAULT_ERROR_THRESHOLD = 10000;

    public static volatile int lowerSizeLimit = 1000;
    public static volatile int upperSizeLimit = 100000;
    public static volatile int maxObjectCount = 1000;

    private static final CollectionSettings INSTANCE = new CollectionSettings();

    private static final long GLOBAL = -1L;

    private final Map<Long, int[]> thresholds = new ConcurrentHashMap<Long, int[]>();
    private final Map<Long, AppAgentOperationStatus> statuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    private final AtomicLong limitHits = new AtomicLong();

    private CollectionSettings() {
        reset();
    }

    public static CollectionSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @param operationId the controller operation that sets them, or null for the global thresholds
     */
    public void setThresholds(Long operationId, Integer warningThreshold, Integer errorThreshold, boolean enabled) {
        long key = operationId == null ? GLOBAL : operationId;
        boolean valid = warningThreshold != null && errorThreshold != null && warningThreshold <= errorThreshold;
        if (valid && enabled) {
            thresholds.put(key, new int[]{warningThreshold, errorThreshold});
        } else if (valid) {
            thresholds.remove(key);
        }
        if (operationId != null) {
            statuses.put(operationId, valid ? AppAgentOperationStatus.SUCCESSFUL : AppAgentOperationStatus.FAILED);
        }
    }

    /**
     * @return the statuses of the operations handled since the last call
     */
    public synchronized Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        Map<Long, AppAgentOperationStatus> result = new HashMap<Long, AppAgentOperationStatus>(statuses);
        statuses.keySet().removeAll(result.keySet());
        return result;
    }

    public void onObjectLimitReached() {
        limitHits.incrementAndGet();
    }

    public synchronized void reset() {
        thresholds.clear();
        thresholds.put(GLOBAL, new int[]{DEFAULT_WARNING_THRESHOLD, DEFAULT_ERROR_THRESHOLD});
        statuses.clear();
        limitHits.set(0);
    }
}
