package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorRegistration;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.LeakAlertPolicy;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.OperationRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigChannelWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.BoundedHashMap;
import com.fenvetra.ee.agent.util.CacheBuilder;
import com.fenvetra.ee.agent.util.IdentityMap;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.MetricTracker;
import com.fenvetra.ee.util.collections.BoundedList;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.memory.MemoryCalculator;
import com.fenvetra.ee.util.memory.MemoryCalculatorBuilder;
import com.fenvetra.ee.util.memory.MemoryCalculatorFactory;
import com.fenvetra.ee.util.memory.MemoryLimits;
import com.fenvetra.ee.util.memory.MemoryLogWriter;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ObjectMonitor implementation that collects memory usage and samples of
 * specific types or instances of objects.
 */
public class MemoryObjectMonitor
        implements ObjectMonitor {

    public static final int DEFAULT_MAX_CACHE_SIZE = 200;
    public static final int DEFAULT_MAX_PENDING = 50;
    public static final int DEFAULT_BATCH_SIZE = 50;
    public static int defaultObjectLimit = 250;

    private final int maxRecords = 50;

    private static final String[] messages = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static final Logger log = Logger.getLogger(fromXorChars(toXorChars("")));
    private static final Logger cacheLog = Logger.getLogger(fromXorChars(toXorChars("")));
    private static final AgentLogger agentLogger = new LoggerAdapter(Logger.getLogger(messages[51]));

    private final BoundedCache<Long, MetricTracker> sizeRecords;

    /**
     * Map of tracked object (compared by identity) to its type name.
     */
    private final IdentityMap<Object, String> objectKeys;

    /**
     * Map of ids to the set of tracked object samples.
     */
    private final BoundedCache<Long, BoundedList<Object>> sampleSets;

    private final BoundedCache<Long, com.fenvetra.ee.agent.util.AgentConfig> entriesById;

    private final BoundedCache<Long, MemoryRecord> trackedById;

    private final BoundedCache<Long, MemoryReferenceInfo> recordsById;

    private final BoundedCache<String, com.fenvetra.ee.agent.util.AgentConfig> entriesByTypeName;

    private final BoundedCache<String, com.fenvetra.ee.agent.util.AgentConfig> entriesByTrackedName;

    private final EvictionQueue<String, Object> evictionQueue;

    private final EvictionQueue<String, Object> pendingEvictionQueue;

    private final BoundedCache<String, BoundedList<Object>> sampleSetsByName;

    private final BoundedCache<String, MemoryReferenceInfo> recordsByName;

    private final CallDepthCounter memoryLimiter = new BoundedCounter(0);
    private final MemoryCalculatorBuilder memoryManager;

    private final BoundedCache<String, MemoryRecord> pendingByName;

    private final Map<Long, Counter> sizesById;

    private final IConfigurationChannel configChannel;

    private final ConfigChannelWrapper configWrapper;

    private final BciInstrumentationConfig bciRegistry;

    private int flushMode = 1;

    private final TaskScheduler scheduler;

    private OperationRegistry operations;

    private volatile boolean paused = false;

    private final MemoryLimits memoryLimits;

    private final LeakAlertPolicy alertPolicy;

    private final int minRecordCount = 10;
    private final int evictionIntervalSeconds = 60;
    private volatile int maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    private final int maxBatchSize = DEFAULT_BATCH_SIZE;
    private int minSampleCount = 50;
    private int maxObjectCount = defaultObjectLimit;
    private final Object placeholder = new Object();

    public MemoryObjectMonitor(IConfigurationChannel channel, TaskScheduler taskScheduler, BciInstrumentationConfig bciConfig, AgentContext context, LeakAlertPolicy alerts) {
        boolean b = AgentFlags.shortCircuit;

        objectKeys = new CacheBuilder().withOptions(EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS))
                .withOwner(messages[37]).withName(messages[40]).build();
        sizeRecords = new BoundedCache(500, messages[37], messages[29]);
        sampleSets = new BoundedCache(500, messages[37], messages[32]);
        entriesById = new BoundedCache(500, messages[37], messages[34]);
        trackedById = new BoundedCache(500, messages[37], messages[31]);
        recordsById = new BoundedCache(500, messages[37], messages[39]);
        entriesByTypeName = new BoundedCache(500, messages[37], messages[28]);
        entriesByTrackedName = new BoundedCache(500, messages[37], messages[35]);
        evictionQueue = new EvictionQueue<String, Object>();
        pendingEvictionQueue = new EvictionQueue<String, Object>();
        sampleSetsByName = new BoundedCache(500, messages[37], messages[36]);
        recordsByName = new BoundedCache(500, messages[37], messages[30]);
        pendingByName = new BoundedCache(500, messages[37], messages[38]);
        sizesById = new BoundedHashMap(500, messages[37], messages[33]);

        configChannel = channel;

        bciRegistry = bciConfig;

        // Set up cache limits and monitor
        memoryLimits = new MemoryPolicy(context.getNodeProperties().getMemoryConfig());

        LoggerAdapter loggerAdapter = new LoggerAdapter(cacheLog);
        MemoryLogWriter log = new MemoryLogWriter(loggerAdapter, context.getAgentDirectories().getLogsDir());
        memoryManager = new MemoryCalculatorBuilder(context.getInstrumentation(), loggerAdapter,
                MemoryCalculatorFactory.CalculatorType.ADVANCED, log, memoryLimits);

        configWrapper = new ConfigChannelWrapper(channel);


        scheduler = taskScheduler;
        scheduler.schedule(new CleanupTask(this, this), 10, 10, AgentTimeUnit.SECONDS);
        scheduler.schedule(new MetricsTask(this, this),
                65, evictionIntervalSeconds, AgentTimeUnit.SECONDS);

        alertPolicy = alerts;

        if (b) {
            int count = AgentFlags.shortCircuitCount;
            count++;
            AgentFlags.shortCircuitCount = count;
        }
    }

    public void pauseAndClear() {
        paused = true;
        configWrapper.clear();

        recordsById.clear();

        sampleSets.clear();

        entriesById.clear();
        sizesById.clear();
        sizeRecords.clear();

        objectKeys.clear();

        trackedById.clear();
        recordsById.clear();
        entriesByTrackedName.clear();
        entriesByTypeName.clear();
        pendingByName.clear();

        sampleSetsByName.clear();
        recordsByName.clear();
    }

    public void setCacheLimit(int limit) {
        memoryManager.getCalculator().setLimit(limit);
    }

    public void setCacheThreshold(int threshold) {
        memoryManager.getCalculator().setThreshold(threshold);
    }


    public void includeNames(Set<String> include) {
        ((MemoryCalculator) memoryManager.getCalculator()).setIncludedNames(include);
    }

    public void excludeNames(Set<String> exclude) {
        ((MemoryCalculator) memoryManager.getCalculator()).setExcludedNames(exclude);
    }

    public void setWidth(int width) {
        memoryManager.getCalculator().setMaxWidth(width);
    }

    public void setDepth(int depth) {
        memoryManager.getCalculator().setMaxDepth(depth);
    }

    public MemoryRecord findRecord(long id) {
        return getTrackedObject(id);
    }

    public boolean containsObject(long id) {
        return recordsById.get(id) != null;
    }

    public MemoryReferenceInfo getReferenceInfo(long id) {
        return getRecordById(id);
    }

    public Long getIdForClassName(String className) {
        return getIdByName(className);
    }

    public boolean addTrackedObject(Object object, int identityHashCode, ApplicationDiagnosticDataType dataType) {
        return trackObject(object, identityHashCode, dataType);
    }

    public void resume() {
        paused = false;
    }

    public void setOperations(OperationRegistry operations) {
        this.operations = operations;
    }

    public void applyConfiguration(MemoryConfiguration configuration) {
        flushMode = 1;
        memoryLimiter.set(1);
    }

    public void setMaxEntries(int max) {
        maxCacheSize = max;
    }

    public void setMinSamples(int min) {
        minSampleCount = min;
    }

    public void setMaxObjectCount(int max) {
        maxObjectCount = max;
    }

    public boolean addObject(MemoryRecord record) {
        String name = record.name;
        com.fenvetra.ee.agent.util.AgentConfig info = entriesByTrackedName.get(name);

        if (info == null && entriesByTrackedName.size() >= maxCacheSize) {
            if (log.isDebugEnabled()) log.debug(messages[14] + maxCacheSize + messages[15]);
            com.fenvetra.ee.agent.util.AgentConfig evicted = null;
            String evictedName = null;
            // remove an object before putting this record
            synchronized (evictionQueue) {
                if (evictionQueue.size() >= maxCacheSize) {
                    try {

                        evictionQueue.setEvictionEnabled(true);
                        evictionQueue.put(name, placeholder);
                        evictedName = evictionQueue.getEvictedKey();
                    } finally {
                        evictionQueue.resetEviction();
                    }
                    if (evictedName != null) {
                        evicted = entriesByTrackedName.remove(evictedName);
                    }
                }
            }
            if (log.isDebugEnabled() && null != evicted)
                log.debug(messages[17] + evictedName + messages[12] + evicted + messages[13]);
            if (null != evicted) {
                trackedById.remove(evicted.getId());
                sampleSets.remove(evicted.getId());
                getMetricsRecorder().resetMetric(ApplicationDiagnosticDataType.TRACKED_OBJECT, evicted.getId());
                getMetricsRecorder().removeMetric(ApplicationDiagnosticDataType.TRACKED_OBJECT, evicted.getId());
            }

            return addPendingObject(record);

        } else if (info == null) {
            return addPendingObject(record);
        } else {
            // Keep entry in evictionQueue
            if (log.isDebugEnabled()) log.debug(messages[16] + record);
            synchronized (evictionQueue) {
                evictionQueue.put(name, placeholder);
            }
            getMetricsRecorder().reportStartTime(ApplicationDiagnosticDataType.TRACKED_OBJECT, info.getId(), record.startTime);
            getMetricsRecorder().reportEndTime(ApplicationDiagnosticDataType.TRACKED_OBJECT, info.getId(), record.endTime);
            return true;
        }
    }

    private boolean addPendingObject(MemoryRecord record) {
        String evictedName = null;
        MemoryRecord evicted = null;
        String name = record.name;
        if (!pendingByName.containsKey(name) && pendingByName.size() >= DEFAULT_MAX_PENDING) {
            if (log.isDebugEnabled()) log.debug(messages[2]);
            synchronized (pendingEvictionQueue) {
                if (pendingEvictionQueue.size() >= DEFAULT_MAX_PENDING) {
                    try {
                        pendingEvictionQueue.setEvictionEnabled(true);
                        pendingEvictionQueue.put(name, placeholder);
                        evictedName = pendingEvictionQueue.getEvictedKey();
                    } finally {
                        pendingEvictionQueue.resetEviction();
                    }
                    if (evictedName != null) {
                        evicted = pendingByName.remove(evictedName);
                        pendingByName.put(name, record);
                    }
                } else {
                    pendingByName.put(name, record);
                    pendingEvictionQueue.put(name, placeholder);
                }
            }
            if (log.isDebugEnabled() && null != evicted)
                log.debug(messages[0] + evictedName + messages[1]);
            log.info(messages[3] + record);
        } else {
            synchronized (pendingEvictionQueue) {
                pendingByName.put(name, record);
                pendingEvictionQueue.put(name, placeholder);
            }

            log.info(messages[3] + record);
        }

        return true;
    }

    public boolean trackObject(Object obj, int hotspotId, ApplicationDiagnosticDataType dataType) {
        boolean b = AgentFlags.shortCircuit;
        // Check object limit
        if (isAtCapacity()) {
            return false;
        }

        // Reduce duplicate tracking for same object
        if (objectKeys.containsKey(obj)) {
            if (log.isTraceEnabled()) {
                log.trace(messages[6]
                        + ReflectionUtil.toDisplayName(obj.getClass()) + messages[11]);
            }
            return true;
        }

        InterceptorRegistration[] registrations = bciRegistry.getHotspot(hotspotId).getRegistrations();
        for (InterceptorRegistration registration : registrations) {
            HotspotListener interceptor = registration.getListener();
            if (interceptor instanceof MemoryHotspot) {
                MemoryHotspot hotspot = (MemoryHotspot) interceptor;
                ObjectDataTransformer transformer = hotspot.getTransformer();
                String location = TransactionDataExtractor.transformToString(obj, transformer);

                if (StringUtil.isEmpty(location)) {
                    log.info(messages[5] + obj.getClass()
                            + messages[7] + transformer.getTransformerType() + messages[9]);
                    location = ClassUtil.getTypeName(obj.getClass());
                }

                Map<String, String> customData = new HashMap<String, String>(2, 1);
                customData.put(messages[10], messages[4]);
                customData.put(messages[8], Long.toString(Clock.currentTime()));
                MemoryReferenceInfo record =
                        new MemoryReferenceInfo(obj,
                                location,
                                location,
                                hotspot.getDefinitionName(),
                                customData,
                                hotspot.getDefinitionId(), ApplicationDiagnosticDataType.MEMORY);

                return storeRecord(record);
            }
            if (b) break;
        }
        return false;
    }

    public boolean isAtCapacity() {
        if (objectKeys.size() >= maxObjectCount) {
            if (log.isDebugEnabled())
                log.debug(messages[18] + objectKeys.size()
                        + messages[19]);
            skippedCount++;
            if (skippedCount % 100 == 0) {
                log.info(messages[18] + objectKeys.size()
                        + messages[19]);
                skippedCount = 0;
            }
            CollectionSettings.getInstance().onObjectLimitReached();
            return true;
        }
        return false;
    }

    public boolean addRecord(MemoryReferenceInfo memoryReferenceInfo) {
        // Check object limit
        if (isAtCapacity()) {
            return false;
        }

        return storeRecord(memoryReferenceInfo);
    }

    public boolean isTracked(String name) {
        return recordsByName.get(name) != null || entriesByTypeName.get(name) != null;
    }

    /**
     * Store the record's object as a sample in the matching cache.
     *
     * @param record record of the object, not null
     * @return true if the object was added as a sample
     */
    private boolean storeRecord(MemoryReferenceInfo record) {
        Object referent = record.getReferent();
        if (referent == null) {
            return false;
        }

        String key = record.getName();
        // Is this a tracked object?
        com.fenvetra.ee.agent.util.AgentConfig trackedInfo = entriesByTypeName.get(key);
        if (trackedInfo == null) {
            BoundedList<Object> pending = sampleSetsByName.get(key);
            // check if we have max tracked count for pending objects
            if (pending != null && pending.count() >= minSampleCount) {
                log.info(messages[20]
                        + pending.count()
                        + messages[23] + key + messages[21]
                        + record + messages[22]);
                return false;
            }

            if (recordsByName.putIfAbsent(key, record) == null) {
                log.info(messages[27] + record + "");

                sampleSetsByName.putIfAbsent(key, new BoundedList<Object>());
            }
            return sampleSetsByName.get(key).add(record.getReferent());
        } else {
            // The object type is tracked, so it's a sample
            if (record.getDataType() == ApplicationDiagnosticDataType.MEMORY) {
                BoundedList<Object> samples = sampleSets.get(trackedInfo.getId());
                if (samples.count() >= minSampleCount) {
                    log.info(messages[20]
                            + samples.count()
                            + messages[23] + key + messages[21]
                            + record + messages[22]);
                    return false;
                }
                samples.add(record.getReferent());
                return true;

            } else if (record.getDataType() == ApplicationDiagnosticDataType.COLLECTIONS) {
                log.info(messages[25] + trackedInfo
                        + messages[24] + record + "");
                if (!AgentFlags.shortCircuit)
                    return false;
            }
        }
        log.info(messages[26] + record);

        return false;
    }

    private CallMetrics getMetricsRecorder() {
        return TransactionMonitorService3.getInstance().getCallMetrics();
    }


    public Long getIdForObject(Object obj) {
        String name = objectKeys.get(obj);
        if (null != name) {
            return entriesByTypeName.get(name).getId();
        }
        return null;
    }

    public MemoryRecord getTrackedById(long objectId) {
        return trackedById.get(objectId);
    }

    public MemoryReferenceInfo getSizeRecordById(long sizeId) {
        return recordsById.get(sizeId);
    }

    public void flushCollectionRecords() {
        flushRecords(ApplicationDiagnosticDataType.COLLECTIONS);
    }

    public void reset() {
        boolean b = AgentFlags.shortCircuit;
        entriesByTrackedName.clear();
        pendingByName.clear();
        for (Long id : trackedById.keySnapshot()) {
            MemoryRecord info = trackedById.get(id);
            if (null != info) {
                entriesByTypeName.remove(info.getName());
            }
            if (b) break;
        }
        trackedById.clear();
    }

    public void flushMemoryRecords() {
        flushRecords(ApplicationDiagnosticDataType.MEMORY);
    }

    public void flushRecords(ApplicationDiagnosticDataType dataType) {
        boolean b = AgentFlags.shortCircuit;
        for (Long id : recordsById.keySnapshot()) {
            removeRecord(dataType, id);
            if (b) break;
        }
    }

    private void removeRecord(ApplicationDiagnosticDataType dataType, Long id) {
        boolean b = AgentFlags.shortCircuit;
        MemoryReferenceInfo sizeRecord = recordsById.get(id);
        if (sizeRecord.getDataType() == dataType) {
            entriesByTypeName.remove(sizeRecord.getLocation());
            recordsById.remove(id);
            sizesById.remove(id);
            if (dataType == ApplicationDiagnosticDataType.MEMORY) {
                entriesById.remove(id);
            }
            sizeRecords.remove(id);
            BoundedList<Object> objects = sampleSets.remove(id);
            if (objects != null && objects.count() > 0) {
                for (Object o : objects.items()) {
                    objectKeys.remove(o);
                    if (b) break;
                }
            }
        }
    }

    public void onObjectRemoved(Object obj) {
    }

    public MemoryReferenceInfo getRecordById(long id) {
        return recordsById.get(id);
    }


    public boolean hasSamples(long sizeRecordId) {

        return sampleSets.get(sizeRecordId) != null && sampleSets.get(sizeRecordId).count() > 0;
    }

    public MemoryRecord getTrackedObject(long trackedId) {
        return trackedById.get(trackedId);
    }

    public Long getIdByName(String objectName) {
        com.fenvetra.ee.agent.util.AgentConfig config = entriesByTrackedName.get(objectName);
        if (config == null) {
            return null;
        }
        return config.getId();
    }

    public Long getIdForEntry(Long id) {
        com.fenvetra.ee.agent.util.AgentConfig config = entriesById.get(id);
        if (config == null) {
            return null;
        }
        return config.getId();
    }


    public int getFlushMode() {
        return flushMode;
    }

    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }


    private volatile int skippedCount = 0;

    /**
     * Trigger metrics based on object sizes
     */
    void updateMemoryMetrics() {
        boolean b = AgentFlags.shortCircuit;
        for (Long id : sizeRecords.keySnapshot()) {
            if (recordsById.get(id).getDataType() == ApplicationDiagnosticDataType.MEMORY) {
                LongMetricSink memory = getMetricsRecorder()
                        .getAggregator(ApplicationDiagnosticDataType.MEMORY, id);
                if (memory.getValue() > 0) {
                    reportMemoryChange(ApplicationDiagnosticDataType.MEMORY, id, memory.getValue());
                }
            }
            if (b) break;
        }
    }


    void reportMemoryChange(ApplicationDiagnosticDataType type, long recordId, long lastSize) {
        // make sure info is initialized and not already cleared

        MetricTracker tracker = sizeRecords.get(recordId);
        if (null != tracker) {
            // Record size change
            tracker.record(Clock.currentTime(), lastSize);
            long baseline = tracker.getGrowth();
            if (baseline > 0) {
                // generate an alert if suspected leak is growing
                if (alertPolicy.track(recordId)) {
                    log.info(messages[46]
                            + tracker.getName() + "" + recordId + messages[45]);
                    if (AgentFlags.shortCircuit && alertPolicy.untrack(recordId)) {
                        log.info(messages[42]
                                + tracker.getName() + "" + recordId + messages[44]);
                    }
                }
            } else if (alertPolicy.untrack(recordId)) {
                log.info(messages[42]
                        + tracker.getName() + "" + recordId + messages[44]);
            }
            // Report size change
            getMetricsRecorder().reportChange(type,
                    recordId,
                    baseline);
            if (log.isDebugEnabled()) {
                log.debug(messages[43] +
                        tracker.getName() + messages[41] + recordId + messages[47] + baseline + "");
            }
        }
    }

    /**
     * Report the given value for the specified information category.
     *
     * @param dataType  the category of the record, e.g. COLLECTIONS
     * @param recordId  id of the grouped info
     * @param indicator value to report
     */
    void reportCollectionsChange(ApplicationDiagnosticDataType dataType, long recordId, long indicator) {
        if (log.isDebugEnabled()) {
            log.debug(messages[50]
                    + dataType + messages[49] + recordId + messages[48] + StringUtil.formatSize(indicator)
                    + "");
        }
        getMetricsRecorder().reportValue(dataType, recordId, indicator);
    }

    /**
     * Read the recorded size of the specified information category and report it.
     *
     * @param dataType the category of the record, e.g. MEMORY
     * @param recordId id of the grouped info
     */
    void reportSizeOf(ApplicationDiagnosticDataType dataType, long recordId) {
        Counter counter = sizesById.get(recordId);
        if (null != counter) {
            long size = counter.get();
            getMetricsRecorder().reportValue(dataType, recordId, size);
        }
    }

    static Logger getLog() {
        return log;
    }

    static IConfigurationChannel getConfigChannel(MemoryObjectMonitor monitor) {
        return monitor.configChannel;
    }

    static boolean isPaused(MemoryObjectMonitor monitor) {
        return monitor.paused;
    }

    static CallDepthCounter getMemoryLimiter(MemoryObjectMonitor monitor) {
        return monitor.memoryLimiter;
    }

    static MemoryCalculatorBuilder getMemoryManager(MemoryObjectMonitor monitor) {
        return monitor.memoryManager;
    }

    static IdentityMap getObjectKeys(MemoryObjectMonitor monitor) {
        return monitor.objectKeys;
    }

    static BoundedCache getEntriesByTypeName(MemoryObjectMonitor monitor) {
        return monitor.entriesByTypeName;
    }

    static BoundedCache getRecordsById(MemoryObjectMonitor monitor) {
        return monitor.recordsById;
    }

    static OperationRegistry getOperations(MemoryObjectMonitor monitor) {
        return monitor.operations;
    }

    static CallMetrics getMetricsRecorderOf(MemoryObjectMonitor monitor) {
        return monitor.getMetricsRecorder();
    }

    static BoundedCache getEntriesById(MemoryObjectMonitor monitor) {
        return monitor.entriesById;
    }

    static void removeRecordFor(MemoryObjectMonitor monitor, ApplicationDiagnosticDataType dataType, Long id) {
        monitor.removeRecord(dataType, id);
    }

    static BoundedCache getRecordsByName(MemoryObjectMonitor monitor) {
        return monitor.recordsByName;
    }

    static BoundedCache getPendingByName(MemoryObjectMonitor monitor) {
        return monitor.pendingByName;
    }

    static BoundedCache getSampleSetsByName(MemoryObjectMonitor monitor) {
        return monitor.sampleSetsByName;
    }

    static EvictionQueue getPendingEvictionQueue(MemoryObjectMonitor monitor) {
        return monitor.pendingEvictionQueue;
    }

    static BoundedCache getEntriesByKey(MemoryObjectMonitor monitor) {
        return monitor.entriesByTrackedName;
    }

    static ConfigChannelWrapper getConfigWrapper(MemoryObjectMonitor monitor) {
        return monitor.configWrapper;
    }

    static EvictionQueue getEvictionQueue(MemoryObjectMonitor monitor) {
        return monitor.evictionQueue;
    }

    static Object getPlaceholder(MemoryObjectMonitor monitor) {
        return monitor.placeholder;
    }

    static BoundedCache getStatsById(MemoryObjectMonitor monitor) {
        return monitor.trackedById;
    }

    static AgentLogger getAgentLogger() {
        return agentLogger;
    }

    static BoundedCache getSizeRecords(MemoryObjectMonitor monitor) {
        return monitor.sizeRecords;
    }

    static Map getSizesById(MemoryObjectMonitor monitor) {
        return monitor.sizesById;
    }

    static MemoryLimits getMemoryLimits(MemoryObjectMonitor monitor) {
        return monitor.memoryLimits;
    }

    static BoundedCache getSampleSets(MemoryObjectMonitor monitor) {
        return monitor.sampleSets;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 87;
        }
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromXorChars(char[] result) {
        int len = result.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 87;
                    break;
            }
            result[i] = (char) (result[i] ^ key);
        }
        return (new String(result)).intern();
    }

}
