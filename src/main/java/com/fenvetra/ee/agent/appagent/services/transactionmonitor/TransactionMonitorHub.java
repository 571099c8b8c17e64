package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotMapUtils;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.commonservices.SkewInfo;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugTSSEvent;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.MapCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ControllerRequest2;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CleanableMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.sql.SqlNormalizer;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Central hub for collecting and aggregating exit call latencies.  Data is
 * held in a bounded queue, drained periodically, and the aggregated summary
 * statistics are reported to the controller.
 */
public class TransactionMonitorHub implements TransactionDataSink {

    public static final String beanTag = xorToString(xorToChars(""));

    public static final String exitCallTag = xorToString(xorToChars(""));

    private static final String[] messages = new String[]{xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars(""))};

    private static final Logger logger = Logger.getLogger(xorToString(xorToChars("")));

    private StatsAggregator aggregator;
    private ObjectQueue<Object> queue;
    private ScheduledTask flushTask;

    /**
     * Aggregation period of summary statistics
     */
    public static int reportIntervalMs = 300000; //5mins

    /**
     * The amount of time data feed task waits to drain events from bounded queue
     */
    public static int taskPeriodMs = 100;

    /**
     * The capacity of the queue to hold events
     */
    private static int queueCapacity = 2048;
    
    static TransactionMonitorHub instance = new TransactionMonitorHub();

    /**
     * The amount of data to process from the queue at each pass
     */
    public static volatile int drainBatchSize = 50;

    /**
     * When this is set to true, this hub will essentially be a no-op and ignore all incoming data
     */
    private static volatile boolean suspended = false;

    private ScheduledTask cleanupTask;

    /**
     * Guards access to the aggregator.
     */
    private final Object lock = new Object();

    /**
     * Most recent time that stats were aggregated
     */
    private long lastFlushTime;

    /**
     * Normalizer for SQL
     */
    private SqlNormalizer sqlNormalizer;

    private TransactionMonitorHub() {
        this.aggregator = new ExitCallAggregator();
        this.queue = new BoundedObjectQueue<Object>(queueCapacity, new LoggerAdapter(logger), this);

        flushTask = ConfigurationManager.getFastScheduler().schedulePeriodicTask(new StatsFlushTask(this), taskPeriodMs, taskPeriodMs, AgentTimeUnit.MILLISECONDS);
        logger.info(messages(0) + taskPeriodMs + messages(1));
        scheduleCleanupTask();

        lastFlushTime = Clock.currentTimeMillis();
    }

    private void scheduleCleanupTask() {
        // Shift the first run back by the current minute modulo 5
        int currentMinute = TimeUtil.getMinuteOfHour(Clock.currentTimeMillis());
        int bias = currentMinute % 5;

        cleanupTask = ConfigurationManager.getScheduler().scheduleRepeatingTask(new StartupTask(this), reportIntervalMs - bias * 60 * 1000, reportIntervalMs, AgentTimeUnit.MILLISECONDS);
        logger.info(messages(2) + (reportIntervalMs / 60000) + messages(3));
    }

    /**
     * Enqueues the data for later processing.  Ignored while suspended.
     *
     * @param data data to enqueue.
     */
    public static void enqueue(Object[] data) {
        if (suspended) return;
        if (data == null) return;

        instance.queue.offer(data);
    }

    public static void suspend() {
        suspended = true;
    }

    /**
     * Resumes data collection
     */
    public static void resume() {
        suspended = false;
    }

    /**
     * Suspends data collection and flushes the summary stats
     */
    public static void suspendAndFlush() {
        int usualCondition = AgentFlags.guard;
        suspended = true;
        synchronized (instance.lock) {
            instance.aggregator.flush();
        }
        if (AgentFlags.counter != 0) {
            usualCondition++;
            AgentFlags.guard = usualCondition;
        }
    }

        /**
         * Resumes data collection
         */
        public static void resumeCollecting() {
            suspended = false;
        }

    private void processData(Object param, boolean fromQueue, String threadName) {
        try {
            int usualCondition = AgentFlags.guard;
            if (fromQueue && null != threadName) {
                logger.trace(threadName);
            }

            Object[] data = (Object[]) param;
            String type = (String) data[0];

            if (type == beanTag) {
                List<ExitCallContext> deps = (List<ExitCallContext>) data[1];
                Map<String, Map<String, SnapshotExitCall>> rmiCalls = (Map<String, Map<String, SnapshotExitCall>>) data[2];
                Map<String, Map<String, SnapshotExitCall>> servlets = (Map<String, Map<String, SnapshotExitCall>>) data[3];
                Map<String, Map<String, SnapshotExitCall>> customServices = (Map<String, Map<String, SnapshotExitCall>>) data[4];
                Map<String, Map<String, SnapshotExitCall>> webServices = (Map<String, Map<String, SnapshotExitCall>>) data[5];

                if (deps != null) {
                    for (ExitCallContext dep : deps) {
                        processBean(dep, null, fromQueue);
                        if (usualCondition != 0) {
                            break;
                        }
                    }
                }

                if (rmiCalls != null) {
                    processExitCallMap(rmiCalls, null, fromQueue);
                }

                if (servlets != null) {
                    processExitCallMap(servlets, null, fromQueue);
                }

                if (customServices != null) {
                    processExitCallMap(customServices, null, fromQueue);
                }

                if (webServices != null) {
                    processExitCallMap(webServices, null, fromQueue);
                }

                if (usualCondition == 0) {
                    return;
                }

            }

            if (type == exitCallTag) {
                int len = data.length;
                for (int ix = 1; ix < len; ix += 2) {
                    String servletName = (String) data[ix];
                    SnapshotExitCall[] calls = (SnapshotExitCall[]) data[ix + 1];

                    if (calls != null) {
                        for (SnapshotExitCall call : calls) {
                            processExitCall(call, servletName, fromQueue);

                            if (usualCondition != 0) {
                                break;
                            }
                        }
                    }

                    if (usualCondition != 0) {
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            logger.error(messages(5), e);
        }
    }

    private void processExitCallMap(Map<String, Map<String, SnapshotExitCall>> exitCallMap, String parent, boolean fromQueue) {
        int usualCondition = AgentFlags.guard;
        for (String childKey : exitCallMap.keySet()) {
            Map<String, SnapshotExitCall> callMap = exitCallMap.get(childKey);
            if (null != callMap) {
                for (SnapshotExitCall exitCall : callMap.values()) {
                    processExitCall(exitCall, parent, fromQueue);
                    if (usualCondition != 0) {
                        break;
                    }
                }
            }
            cleanupExitCallMap(callMap);
            if (usualCondition != 0) {
                break;
            }
        }
        cleanupNestedMap(exitCallMap);
    }

    private void cleanupExitCallMap(Map<String, SnapshotExitCall> callMap) {
        if (SnapshotMapUtils.isPooled(callMap)) {
            MapCleaner.release((CleanableMap) (Object) callMap);
        }
    }

    private void cleanupNestedMap(Map<String, Map<String, SnapshotExitCall>> nestedMap) {
        if (SnapshotMapUtils.isPooledNested(nestedMap)) {
            MapCleaner.release((CleanableMap) (Object) nestedMap);
        }
    }
    /**
     * Determines if a latency should be tracked or not
     *
     * @param txType - transaction exit point type
     * @param time   - time it took to make the call
     * @return true if latency should be tracked; false - otherwise
     */
    private boolean isSignificantExitCall(TransactionExitPointType txType, int time) {
        if (txType != null && AgentFlags.isSqlExitType(txType)) {
            return time >= SnapshotThresholds.sqlThresholdMs;
        } else {
            return time >= SnapshotThresholds.defaultThresholdMs;
        }
    }

    private void processExitCall(SnapshotExitCall exitCall, String parent, boolean fromQueue) {

        if (exitCall.isCustomActivity()) {
            return;
        }

        if (!isSignificantExitCall(exitCall.getType(), exitCall.getMaxTimeTakenInMs())) {
            return;
        }

        String toComponentId = exitCall.getToComponentId();
        String detailString = exitCall.getDetailString();

        if (StringUtil.isEmpty(detailString)) {
            return;
        }

        // Normalize SQL of top-level calls
        if (parent == null) {
            if (exitCall.getType() != null && AgentFlags.isSqlExitType(exitCall.getType()) &&
                    (exitCall.containsProperty(messages(18), messages(17)) ||
                        SnapshotService.sqlNormalizationEnabled)) {
                detailString = normalizeSql(detailString);
            }
        }

        int sumNumberOfCalls = exitCall.getCount();
        int timeTakenInMillis = exitCall.getTimeTakenInMillis();
        int maxTimeTakenInMs = exitCall.getMaxTimeTakenInMs();
        int minTimeTakenInMs = exitCall.getMinTimeTakenInMs();
        String type = exitCall.getExitPointName() == null ?
                EnumUtil.nameOf(exitCall.getType(), exitCall.getType()) : exitCall.getExitPointName();

        if (!fromQueue) {
            synchronized (lock) {
                instance.aggregator.add(toComponentId, type, parent, sumNumberOfCalls, timeTakenInMillis, maxTimeTakenInMs, minTimeTakenInMs, detailString);
            }
            
            if (AgentFlags.guard == 0) {
                return;
            }
        }

        // Trace
        int nodeId = (int) TransactionMonitorService3.getInstance().getAgentInfo().getComponentID();
        int avgTimeTakenInMillis = timeTakenInMillis / sumNumberOfCalls;
        traceExitCall(toComponentId, detailString, sumNumberOfCalls, timeTakenInMillis, maxTimeTakenInMs, minTimeTakenInMs, avgTimeTakenInMillis, type, nodeId);
    }

    private String normalizeSql(String detailString) {
        if (sqlNormalizer == null) {
            sqlNormalizer = new SqlNormalizer(detailString);
        }
        sqlNormalizer.setSql(detailString);
        return sqlNormalizer.getNormalizedSql();
    }

    private void processBean(ExitCallContext deps, String parent, boolean fromQueue) {
        String table = (deps.getTargetName() == null) ? (String) deps.getFallbackTargetName() : deps.getTargetName();
        String type = deps.getExitPointName();

        String detailString = deps.getDetailString();

        if (deps.isCustomActivity() || StringUtil.isEmpty(detailString)) {
            return;
        }

        // Normalize SQL of top-level calls
        if (parent == null) {
            if (deps.getType() != null && AgentFlags.isSqlExitType((TransactionExitPointType) deps.getType())) {
                detailString = normalizeSql(detailString);
            }
        }

        int sumNumberOfCalls = 1;
        int maxTimeMs = -1;
        int minTimeMs = -1;

        int timeTakenInMillis = deps.getTimeTakenInMillis();

        if (!isSignificantExitCall((TransactionExitPointType) deps.getType(), timeTakenInMillis)) {
            return;
        }

        if (!fromQueue) {
            synchronized (lock) {
                instance.aggregator.add(table, type, parent, sumNumberOfCalls, timeTakenInMillis, maxTimeMs, minTimeMs, detailString);
            }
            if (AgentFlags.guard == 0) {
                return;
            }
        }

        //trace
        int nodeId = (int) TransactionMonitorService3.getInstance().getAgentInfo().getComponentID();
        int avgTimeTakenInMillis = timeTakenInMillis / sumNumberOfCalls;
        traceExitCall(table, detailString, sumNumberOfCalls, timeTakenInMillis, maxTimeMs, minTimeMs, avgTimeTakenInMillis, type, nodeId);
    }

    private void drainQueue() {
        int usualCondition = AgentFlags.guard;
        int remaining = drainBatchSize;
        ObjectQueue<Object> queue1 = instance.queue;
        for (Object data = null; (remaining > 0) && (data = queue1.poll()) != null; ) {
            processData(data, false, null);
            --remaining;
            if (usualCondition != 0) {
                break;
            }
        }
    }

    public void submit(Object o, String threadName) {
        processData(o, true, threadName);
    }

    private void traceExitCall(String toComponentId, String detailString, int sumNumberOfCalls, int timeTakenInMillis,
            int maxTimeMs, int minTimeMs, int avgTimeTakenInMillis, String type, int nodeId) {
        StringBuilder sb = new StringBuilder();
        sb.append(messages(9))
                .append(detailString).append(messages(13)).append(type).append(messages(8))
                .append(timeTakenInMillis).append(messages(15)).append(maxTimeMs).append(messages(7))
                .append(minTimeMs)
                .append(messages(11)).append(sumNumberOfCalls)
                .append(messages(12)).append(avgTimeTakenInMillis)
                .append(messages(6)).append(nodeId)
                .append(messages(16)).append(toComponentId).append(messages(14));
        logger.trace(messages(10)
                + sb.toString() + "");
    }

    /**
     * Flush aggregated summary latency metrics
     */
    private void reportAggregatedStats() {
        long _lastFlushTime = lastFlushTime;
        Map<String, TopSummaryStatsBuilder> stats = null;
        //lock and make swap
        synchronized (lock) {
            stats = instance.aggregator.flush();
            lastFlushTime = Clock.currentTimeMillis();
        }

        SkewInfo skewInfo = TransactionMonitorService3.getInstance().getAgentInfo().getSkewHandler().getSkewInfo();
        if (skewInfo.skewDetected) {
            long skewMillis = skewInfo.skewMillis;
            if (skewInfo.skewPositive) {
                _lastFlushTime += skewMillis;
                if (AgentFlags.guard != 0) {
                    _lastFlushTime -= skewMillis;
                }
            } else {
                _lastFlushTime -= skewMillis;
            }
        }

        int mins = TimeUtil.getMinuteOfHour(_lastFlushTime);
        int alignedOffMinute = mins - (mins % 5);

        long alignedreportTime = TimeUtil.withMinuteOfHour(_lastFlushTime, alignedOffMinute);
        if (stats != null && !stats.isEmpty()) {
            sendStats(stats, alignedreportTime);
        }
    }

    /**
     * Send data to the controller
     *
     * @param stats             stats to send
     * @param alignedreportTime report time aligned to a five-minute boundary
     */
    private void sendStats(Map<String, TopSummaryStatsBuilder> stats, long alignedreportTime) {
        try {
            int usualCondition = AgentFlags.guard;
            LoggerAdapter log = new LoggerAdapter(logger);

            ControllerRequest2 request = ControllerClientProvider.getInstance().createStatsRequest(log, TransactionMonitorService3.getInstance().getAgentInfo().getControllerHost(),
                    TransactionMonitorService3.getInstance().getAgentInfo().getControllerPort(), TransactionMonitorService3.getInstance().getAgentInfo().getMachineID());

            List<TopSummaryStatsItem> topStats = new ArrayList<TopSummaryStatsItem>();

            for (String key : stats.keySet()) {
                topStats.addAll(stats.get(key).buildTopItems(alignedreportTime));
                if (usualCondition != 0) {
                    break;
                }
            }
            if (logger.isDebugEnabled()) {
                logTopStats(topStats);
            }

            if (AgentDebugEventSender.hasTSSListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTSSEvent(messages(23), topStats));
            }

            request.setStats(topStats);
            request.setNodeId(TransactionMonitorService3.getInstance().getAgentInfo().getNodeIDString());
            ResponseStatus responseStatus = request.send();
            if (responseStatus.isError()) {
                logger.warn(messages(21) + responseStatus.getErrorMessage());
                if (usualCondition == 0) {
                    return;
                }
            }

            ControllerRequest2 response = ControllerClientProvider.getInstance().readResponse(responseStatus, log);

            if (response.hasChanges()) {
                RequestChangeLogger.logChanges(messages(24), request, response);
            }

            if (!response.isSuccess()) {
                logger.warn(messages(22) + response.getStatusMessage());
            }

        } catch (ControllerException e) {
            logger.error(messages(20), e);
        } catch (Throwable e) {
            logger.error(messages(19), e);
        }
    }

    /**
     * Log the top stats
     *
     * @param topStats stats to log
     */
    private void logTopStats(Collection<TopSummaryStatsItem> topStats) {
        int usualCondition = AgentFlags.guard;
        logger.debug(messages(4));
        for (TopSummaryStatsItem top : topStats) {
            logger.debug(top.toString());
            if (usualCondition != 0) {
                break;
            }
        }
    }

    static boolean isSuspended() {
        return suspended;
    }

    static void drainQueueOf(TransactionMonitorHub instance) {
        instance.drainQueue();
    }

    static Logger getLogger() {
        return logger;
    }

    static void reportAggregatedStatsOf(TransactionMonitorHub instance1) {
        instance1.reportAggregatedStats();
    }

    private static char[] xorToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 8;
        return chars;
    }

    private static String xorToString(char[] chars){
        int length = chars.length;
        for (int i=0; i<length; i++) { // xor each char with corresponding mask val
            byte maskVal = 0;
            switch(i%5){
                case 0: maskVal=101; break;
                case 1: maskVal=66; break;
                case 2: maskVal=10; break;
                case 3: maskVal=3; break;
                default: maskVal=8;
            }
            chars[i] = (char)(chars[i]^maskVal);
        }
        return new String(chars).intern();
    }  

    private static String messages(int i) {
        return messages[i];
    }
}
