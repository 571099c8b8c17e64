package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigChannelWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiagnosticDataFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorGroup;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpStackTraceEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.LoggerErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.Pair;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.Encoder;
import com.fenvetra.ee.util.EncoderFactory;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.Holder;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class ErrorReporter implements CacheLifecycle, TaskRunnable {
    protected final static String DECODED_1 = xorDecode(toXorChars(""));
    protected final static String DECODED_2 = xorDecode(toXorChars(""));
    private final static String[] strings;

    static Logger log;

    static {
        // string table, decoded once at class load
        String[] values = new String[29];
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        values[9] = xorDecode(toXorChars(""));
        values[10] = xorDecode(toXorChars(""));
        values[11] = xorDecode(toXorChars(""));
        values[12] = xorDecode(toXorChars(""));
        values[13] = xorDecode(toXorChars(""));
        values[14] = xorDecode(toXorChars(""));
        values[15] = xorDecode(toXorChars(""));
        values[16] = xorDecode(toXorChars(""));
        values[17] = xorDecode(toXorChars(""));
        values[18] = xorDecode(toXorChars(""));
        values[19] = xorDecode(toXorChars(""));
        values[20] = xorDecode(toXorChars(""));
        values[21] = xorDecode(toXorChars(""));
        values[22] = xorDecode(toXorChars(""));
        values[23] = xorDecode(toXorChars(""));
        values[24] = xorDecode(toXorChars(""));
        values[25] = xorDecode(toXorChars(""));
        values[26] = xorDecode(toXorChars(""));
        values[27] = xorDecode(toXorChars(""));
        values[28] = xorDecode(toXorChars(""));
        strings = values;
        log = Logger.getLogger(xorDecode(toXorChars("")));

        registrationLimit = ErrorReporter.DEFAULT_CAPACITY;
        limitReached = false;
        infoLogged = false;
    }

    public ConcurrentMap2<Integer, AgentConfig> getIdCounts() { return idCounts; }

    private final Encoder encoder;

    /**
     * Registered name for each error key
     */
    private final ConcurrentMap2<ErrorKey, String> keysByError;

    /**
     * Error key for each registered name
     */
    private final ConcurrentMap2<String, ErrorKey> errorsByKey;

    /**
     * Assigned error id for each registered name, also exposed through the error counts
     */
    private final ConcurrentMap2<String, AgentConfig> countsByKey;

    /**
     * Set of keys to suppress
     */
    private final ValueHolder<ErrorKey> suppressedKeys;

    private final CallDepthCounter loggedCount = new BoundedCounter(0);

    private final ConcurrentMap2<Long, CallDepthCounter> sampleCounters = new ConcurrentMap2<Long, CallDepthCounter>();

    private final int errorLogLimit = 5;
    private final int defaultWeight = 1;

    private final ConcurrentMap2<Integer, AgentConfig> idCounts = new ConcurrentMap2<Integer, AgentConfig>();

    /**
     * The amount of time in milliseconds to wait between sending a notification
     * that the error registration limit has been reached.
     */
    private final static int REGISTRATION_LIMIT_MS = 15 * 60 * 1000;

    protected final static int DEFAULT_CAPACITY = 500;

    /**
     * The current limit for the number of registered error types that an agent
     * will allow before refusing to register additional unique error types.
     */
    private volatile static int registrationLimit;

    /**
     * Indicator as to whether the error registration limit has been reached.
     */
    private volatile static boolean limitReached;

    /**
     * Set once error types have been suppressed and this has been logged.
     */
    private volatile static boolean infoLogged;

    public final static long SUPPRESSED_ID = -3l;

    private final List<ErrorEntry> pendingEntries;
    private final List<ApplicationDiagnosticData> stackTraceData;
    private final List<ErrorInfo> errorsToLog;
    private final List<ErrorInfo> errorsToSubmit;

    private final BlockingQueue<ErrorInfo> queue;

    private final Holder<List<ErrorInfo>> recentErrors;

    private final IConfigurationChannel configChannel;
    private final EventService services;

    private final ConfigChannelWrapper errorGrouper;
    private final ErrorSink eventSink;

    ErrorReporter(BlockingQueue<ErrorInfo> queue, IConfigurationChannel configChannel, EventService services,
        TransactionContext3 context, TaskScheduler scheduler, HttpStatusErrorReporter dispatcher) {
        this(queue, configChannel, services, context, scheduler, new ConfigChannelWrapper(configChannel), dispatcher);
    }

    ErrorReporter(BlockingQueue<ErrorInfo> queue, IConfigurationChannel configChannel, EventService services,
        TransactionContext3 context, TaskScheduler scheduler, ConfigChannelWrapper configWrapper, HttpStatusErrorReporter dispatcher) {

        pendingEntries = new ArrayList<ErrorEntry>();
        recentErrors = new ExitPointRegistry<List<ErrorInfo>>(new ArrayList<ErrorInfo>());

        this.queue = queue;
        this.configChannel = configChannel;
        this.services = services;

        errorGrouper = configWrapper;

        keysByError = new ConcurrentMap2<ErrorKey, String>(32);
        suppressedKeys = new ValueHolder<ErrorKey>();

        errorsByKey = new BoundedCache<String, ErrorKey>(32, DEFAULT_CAPACITY, strings[11], strings[8], context);
        countsByKey = new BoundedCache<String, AgentConfig>(32, DEFAULT_CAPACITY, strings[11], strings[9], context);

        this.encoder = EncoderFactory.getEncoder();

        this.stackTraceData = new BoundedQueue<ApplicationDiagnosticData>(DEFAULT_CAPACITY, strings[11], strings[6], context);
        this.errorsToLog = new BoundedQueue<ErrorInfo>(DEFAULT_CAPACITY, strings[11], strings[7], context);
        this.errorsToSubmit = new BoundedQueue<ErrorInfo>(DEFAULT_CAPACITY * 10, strings[11], strings[10], context);
        this.eventSink = new ErrorSink(this, log, services, scheduler, dispatcher);
    }

    /**
     * Used for exposing error id and counts to external consumers
     *
     * @return Map
     */
    public Map<String, Long> getErrorCounts() {
        Map<String, Long> list = new HashMap<String, Long>();
        ObjectIterator<String> iter = countsByKey.keyIterator();
        while (iter.hasNext()) {
            String key = iter.next();
            AgentConfig config = countsByKey.get(key);
            list.put(key, config.getValue());
        }
        ErrorInfo[] recents = CollectionUtil2.toArray(recentErrors.get(), new ErrorInfo[0]);
        for (ErrorInfo info : recents) {
            list.put(info.getCode(), 0l);
        }
        return list;
    }

    public void clearState() {
        queue.clear();
        countsByKey.clear();
        limitReached = false;
        recentErrors.set(new ArrayList<ErrorInfo>());
        keysByError.clear();
        errorsByKey.clear();
        suppressedKeys.clear();
        errorGrouper.reset();
    }

    public void onShutdown() {

    }

    public long getErrorId(ErrorInfo ev) {
        ErrorKey key = ev.getKey();
        String name = keysByError.get(key);
        if (name != null) {
            AgentConfig config = countsByKey.get(name);
            return config == null ? -1L : config.getValue();
        } else if (suppressedKeys.contains(key)) {
            return SUPPRESSED_ID;
        }
        return -1L;
    }

    public BlockingQueue<ErrorInfo> getQueue() {
        return queue;
    }

    static protected void updateRegistrationLimit(int errorNumberLimit) {
        if (errorNumberLimit > registrationLimit) {
            limitReached = false; // since we just increased the limit
        }

        registrationLimit = errorNumberLimit;
    }

    @Override
    public void run() {
        if (!configChannel.isInitializedAndAgentEnabled()) {
            return;
        }

        if (limitReached) {
            notifyLimitReached();
        }

        int size = CollectionUtil2.size(queue);
        if (size == 0) {
            return;
        }

        if (log.isTraceEnabled()) {
            log.trace(strings[15] + size + strings[17] + errorsByKey.size() + strings[21] + keysByError.size() + strings[19] + countsByKey.size());
        }
        long start = 0;
        if (log.isDebugEnabled()) {
            start = Clock.now();
        }
        try {
            ArrayList<ErrorInfo> records = new ArrayList<ErrorInfo>(size);
            queue.drainTo(records);

            pendingEntries.clear();
            stackTraceData.clear();
            errorsToLog.clear();
            errorsToSubmit.clear();

            classifyErrors(records, pendingEntries, stackTraceData, errorsToLog, errorsToSubmit);

            Map<String, Long> allIds = null;
            List<String> suppressed = null;
            if (!pendingEntries.isEmpty()) {
                Pair result = groupErrors(pendingEntries);
                allIds = result.getFirst();
                suppressed = result.getSecond();
            }

            if (allIds != null) {
                log.info(strings[25] + allIds);
                applyErrorIds(allIds);
                updateErrorIds(errorsToSubmit);
            }

            if (suppressed != null && suppressed.size() > 0) {
                log.info(strings[22] + suppressed);
                suppressErrors(suppressed);
                suppressIfNeeded(errorsToSubmit);
            }

            ArrayList<ErrorInfo> unsuppressed = new ArrayList<ErrorInfo>();
            partitionErrors(errorsToSubmit, stackTraceData, unsuppressed);

            if (!stackTraceData.isEmpty()) {
                Pair result = errorGrouper.classify(new ArrayList<ApplicationDiagnosticData>(stackTraceData), log);
                Map<String, Long> idMap = result.getFirst();
                List<String> deniedCodes = result.getSecond();

                if (null != idMap && !idMap.isEmpty()) {
                    log.info(strings[18] + idMap);
                    applyErrorIds(idMap);
                    updateErrorIds(errorsToLog);
                    updateErrorIds(unsuppressed);
                }

                if (deniedCodes != null && deniedCodes.size() > 0) {
                    log.info(strings[24] + deniedCodes);
                    suppressKeys(deniedCodes);
                    suppressIfNeeded(errorsToLog);
                    suppressIfNeeded(unsuppressed);
                }
            }

            recordMetrics(errorsToSubmit); // gather error ids and record.

        } catch (Throwable ex) {
            log.error(strings[23], ex);
        } finally {
            if (size > 0) {
                if (log.isDebugEnabled()) {
                    log.debug(strings[20] + size + strings[16] + (Clock.now() - start));
                }
            }
            pendingEntries.clear();
            stackTraceData.clear();
            errorsToLog.clear();
            errorsToSubmit.clear();
        }
    }

    private void notifyLimitReached() {
        if (services.getNotifier().shouldNotify(EventType.AGENT_ERROR_ADD_REG_LIMIT_REACHED, REGISTRATION_LIMIT_MS)) {
            services.getNotifier().send(EventType.AGENT_ERROR_ADD_REG_LIMIT_REACHED, strings[1] + registrationLimit + strings[0]);
        }
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public boolean isInfoLogged() {
        return infoLogged;
    }

    public void register(String name, ErrorKey key) {
        errorsByKey.put(name, key);
        keysByError.put(key, name);
    }

    private void partitionErrors(Collection<ErrorInfo> submit, List<ApplicationDiagnosticData> diagData, List<ErrorInfo> errors) {

        for (ErrorInfo errorInfo : submit) {
            try {
                if (errorInfo.getType() == ErrorType.THROWABLE && !(errorInfo instanceof ErrorTypeMarker)) {
                    LoggerErrorEvent delegate = (LoggerErrorEvent) (((CachingErrorDecorator) errorInfo).getDelegate());
                    long dupId = delegate.getErrorId();

                    if (dupId > 0 && RequestCounter.getThrowableCounter().tryAcquire(dupId)) {
                        ThrowableErrorEvent trace = new ThrowableErrorEvent(delegate);
                        delegate.setErrorEvent(trace);  // avoids lookup next time anyway.
                        errors.add(trace);
                        AgentConfig cfg = countsByKey.get(trace.getName());

                        if (null != cfg) { // i.e., we've seen this before
                            trace.setErrorId(cfg.getValue());
                        } else { // new stack trace.
                            ErrorKey key = trace.getKey();
                            String name = trace.getName();

                            if (null == errorsByKey.putIfAbsent(name, key)) {
                                long id = getErrorId(delegate);

                                if (id > 0l) {
                                    delegate.setErrorId(id);
                                    diagData.add(toDiagnosticData(trace));
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                log.error(strings[28] + ex);
            }
        }
    }

    private void updateErrorIds(Collection<ErrorInfo> errorInfos) {
        for (ErrorInfo errorInfo : errorInfos) {
            ErrorKey key = errorInfo.getKey();
            String name = keysByError.get(key);

            if (name == null) {
                log.warn(strings[12] + key + "");
            } else {
                errorInfo.setErrorId(countsByKey.get(name).getValue());
            }
        }
    }

    public void applyErrorIds(Map<String, Long> idMap) {
        for (String key : idMap.keySet()) {
            Long longId = idMap.get(key);
            AgentConfig config = new AgentConfig(longId);

            countsByKey.put(key, config);

            ErrorKey errorKey = errorsByKey.get(key);
            if (errorKey != null) {
                keysByError.put(errorKey, key);
                log.info(strings[4] + config + strings[3] + errorKey + strings[5] + key);
            }
        }
    }

    public void suppressErrors(List<String> names) {
        for (String name : names) {
            ErrorKey errorKey = errorsByKey.get(name);
            if (errorKey != null) {
                suppressedKeys.add(errorKey);
            }
        }
        if (!infoLogged) {
            infoLogged = true;
            log.info(strings[14]);
        }
    }

    public void suppressIfNeeded(Collection<ErrorInfo> collection) {
        for (ErrorInfo errorInfo : collection) {
            ErrorKey key = errorInfo.getKey();

            if (suppressedKeys.contains(key)) {
                errorInfo.setErrorId(SUPPRESSED_ID);
            }
        }
    }

    public void suppressKeys(List<String> names) {
        for (String name : names) {
            ErrorKey errorKey = errorsByKey.get(name);
            if (errorKey != null) {
                suppressedKeys.add(errorKey);
            }
        }
    }

    private void recordMetrics(List<ErrorInfo> finalList) {
        HashMap<Long, CallDepthCounter> weightedErrors = new HashMap<Long, CallDepthCounter>();
        CallMetrics metrics = TransactionMonitorService3.getInstance().getCallMetrics();
        ErrorMetricsSink sink = TransactionMonitorService3.getInstance().getErrorMetrics();

        for (ErrorInfo errorInfo : finalList) {
            long errorId = errorInfo.getErrorId();

            if (errorId > 0) {
                int sample = errorInfo.getPriority();
                addCount(weightedErrors, errorId, sample);

                if (errorInfo.isSuppressed()) {
                    metrics.recordError(sample);
                    sink.record((TransactionContext2) null, sample);
                }

                if (errorInfo instanceof HttpStackTraceEvent) {
                    metrics.recordStackTrace(sample);
                } else if (errorInfo instanceof HttpErrorEvent) {
                    metrics.recordHttpError(sample);
                } else {
                    metrics.recordOther(sample);
                }
            }
        }
        sendEvents(finalList);
        flushMetrics(weightedErrors);
    }

    private void flushMetrics(Map<Long, CallDepthCounter> map) {
        CallMetrics metricsWrapper = TransactionMonitorService3.getInstance().getCallMetrics();

        for (Long errorId : map.keySet()) {
            metricsWrapper.recordErrorCount(errorId.longValue(), map.get(errorId).getDepth());

            if (log.isDebugEnabled()) {
                log.debug(strings[2] + errorId + " " + map.get(errorId));
            }
        }
    }

    public void requeue(ErrorInfo info) {
        if (info instanceof ThrowableErrorEvent) {
            ThrowableErrorEvent tee = (ThrowableErrorEvent) info;

            if (getErrorId((ErrorInfo) tee) == -1) {
                queue.offer(tee);
            }
        }
    }

    private ErrorEntry createEntry(ErrorInfo errorInfo) {
        ApplicationDiagnosticData data = DiagnosticDataFactory.create(errorInfo.getName(),
            errorInfo.getCode(), errorInfo.getSource(), ApplicationDiagnosticDataType.ERROR);

        return new ErrorEntry(data, errorInfo.getLookupId());
    }

    private ApplicationDiagnosticData toDiagnosticData(ThrowableErrorEvent errorInfo) throws IOException {
        EntityDefinition errorId = new EntityDefinition(EntityType.ERROR, errorInfo.getEntityInfo().getEntityName());

        return DiagnosticDataFactory.create(errorInfo.getName(), errorInfo.getCode(), errorInfo.getSource(),
            ApplicationDiagnosticDataType.STACK_TRACE, new EntityDefinition[]{errorId},
            encoder.encode(errorInfo.getStackTrace()));
    }

    private void classifyErrors(Collection<ErrorInfo> errorInfos, List<ErrorEntry> entries, List<ApplicationDiagnosticData> stackTraces,
        List<ErrorInfo> stackErrors, List<ErrorInfo> finalErrors) {
        int counter = 0;
        int count = countsByKey.size(); // number of error names already registered.

        for (ErrorInfo errorInfo : errorInfos) {
            if (count + counter > registrationLimit) {
                if (!limitReached) {
                    log.warn(strings[1] + registrationLimit + strings[26]);
                }
                limitReached = true;
                notifyLimitReached();
                break;  // don't process any more error ids this interval
            } else {
                try {

                    if (errorInfo.getType() == ErrorType.STACK_TRACE) {
                        stackErrors.add(errorInfo);
                    } else {
                        finalErrors.add(errorInfo);
                    }

                    ErrorKey key = errorInfo.getKey();
                    String code = keysByError.get(key);

                    if (code == null) {
                        String name = errorInfo.getName();

                        if (null == errorsByKey.putIfAbsent(name, key)) {
                            //key is now registered.
                            if (errorInfo.getType() == ErrorType.STACK_TRACE) {
                                stackTraces.add(toDiagnosticData((ThrowableErrorEvent) errorInfo));
                            } else {
                                entries.add(createEntry(errorInfo));
                            }
                            counter++;

                            if (log.isDebugEnabled()) {
                                log.debug(strings[27] + name + strings[5] + key);
                            }
                        }
                    }
                } catch (IOException e) {
                    // no-op: skip stack trace.
                }
            }
        }
    }


    private void addCount(Map<Long, CallDepthCounter> map, long id, int weight) {
        CallDepthCounter METRICS_COUNTER = map.get(id);

        if (METRICS_COUNTER == null) {
            METRICS_COUNTER = new BoundedCounter(0);
            map.put(id, METRICS_COUNTER);
        }
        METRICS_COUNTER.add(weight);
    }

    private void sendEvents(List<ErrorInfo> finalList) {
        if (loggedCount.getDepth() >= errorLogLimit) {
            return;
        }

        Iterator<ErrorInfo> iter = finalList.iterator();

        while (iter.hasNext()) {
            ErrorInfo errorInfo = iter.next();

            if (errorInfo.isSuppressed()) {
                if (loggedCount.increment() > errorLogLimit) {
                    break;
                }
                long id = errorInfo.getErrorId();

                if (id < 0 || getCounter(id).getDepth() >= defaultWeight) {
                    continue;
                } else {
                    getCounter(id).increment();
                }

                AgentEventData evt = new AgentEventData(Clock.now(), NotificationSeverity.ERROR, EventType.APPLICATION_ERROR, null, "");
                StringBuilder buffer = new StringBuilder("");

                appendEventDetails(evt, buffer, errorInfo);
                evt.setSummary(buffer.toString());
                services.publish(evt);
            }
        }
    }

    private CallDepthCounter getCounter(long id) {
        CallDepthCounter counter = sampleCounters.get(id);

        if (counter == null) {
            counter = new BoundedCounter(0);
            sampleCounters.put(id, counter);
        }
        return counter;
    }

    /**
     * Appends the error summary to the summary message and includes the details in a data
     * part of the event.
     */
    private void appendEventDetails(AgentEventData eventData, StringBuilder buffer, ErrorInfo errorInfo) {
        buffer.append(errorInfo.getSummary());
        String detail = errorInfo.getDetail().toString();

        eventData.addErrorID(errorInfo.getErrorId());
        eventData.addEventDetail(errorInfo.getDetailKey(), detail);
    }

    void resetLogCounter() {
        if (loggedCount.getDepth() == 0) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug(strings[13] + loggedCount);
        }
        loggedCount.setDepth(0);

        ObjectIterator<Long> ids = sampleCounters.keyIterator();
        while (ids.hasNext()) {
            Long id = ids.next();
            sampleCounters.get(id).setDepth(0);
        }
    }

    long getIdValue(int id) {
        long result = -1L;
        AgentConfig value = idCounts.get(id);

        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    /**
     * request the grouper classify the list of data and record the returned
     * ids keyed by the entries' lookup ids.
     *
     * @param entries
     * @return the grouper's result
     */
    private Pair groupErrors(List<ErrorEntry> entries) {
        List<ApplicationDiagnosticData> data = new ArrayList<ApplicationDiagnosticData>(entries.size());

        for (ErrorEntry entry : entries) {
            data.add(entry.diagnosticData);
        }
        Pair result = errorGrouper.classify(data, log);
        Map<String, Long> counts = result.getFirst();

        if (counts != null) {
            for (ErrorEntry entry : entries) {
                if (entry.errorId > 0) {
                    Long value = counts.get(entry.diagnosticData.getKey());

                    if (value != null) {
                        idCounts.put(entry.errorId, new AgentConfig(value));
                    }
                }
            }
        }
        return result;
    }

    /**
     * factory method for HTTP error groups.
     *
     * @param lookup
     * @return
     */
    HttpErrorGroup createHttpErrorGroup(int lookup) {
        return new HttpErrorGroup(lookup, new ConcurrentMap2<String, CallDepthCounter>(), eventSink.getRecorder());
    }


    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();

        if (array.length == 1) {
            array[0] ^= 72;
        }
        return array;
    }

    private static String xorDecode(char[] data) {
        int index = 0;

        while (index < data.length) {
            int constant = 72;

            switch (index % 5) {
                case 0: {
                    constant = 100;
                    break;
                }
                case 1: {
                    constant = 98;
                    break;
                }
                case 2: {
                    constant = 22;
                    break;
                }
                case 3: {
                    constant = 54;
                    break;

                }
            }
            data[index] = (char) (data[index] ^ constant);
            index++;
        }
        return new String(data).intern();
    }
}
