package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult.Result;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSnapshotCollector;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AggregatedMetrics;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

import java.util.Observable;

public class StallDetector extends Observable implements TaskRunnable {

    private static final Logger logger = Logger.getLogger(xorString(xorChars("")));

    private static final boolean alwaysEnabled = true;

    public static final int minStallCheckMs = 5000;
    private static final int idleTimeoutMs = 45 * 1000;
    private static final int abandonThresholdMs = 30 * 60 * 1000; // 30 minutes

    private final ConcurrentMap2<TransactionContext2, TimedThreadContext> activeTimers;
    private final IConfigurationChannel configChannel;
    private final RequestCounter stallFilter;
    private final RequestCounter abandonFilter;
    private final ThresholdProvider thresholdProvider;
    private final SnapshotManagerApi snapshotService;

    private static final String[] STRINGS = {xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars(""))};

    public StallDetector(ConcurrentMap2<TransactionContext2, TimedThreadContext> activeTimers,
                         IConfigurationChannel configChannel,
                         ThresholdProvider thresholdProvider,
                         SnapshotManagerApi snapshotService) {
        this.activeTimers = activeTimers;
        this.configChannel = configChannel;
        this.stallFilter = RequestCounter.getStallCounter();
        this.abandonFilter = RequestCounter.getAbandonedCounter();
        this.thresholdProvider = thresholdProvider;
        this.snapshotService = snapshotService;
    }


    private void checkBusinessTransactions() {
        int fallThrough = (AgentFlags.fallThrough ? 1 : 0);

        HotspotService hs = snapshotService.getHotspotService();

        ObjectIterator it = this.activeTimers.keyIterator();
        while (it.hasNext()) {
            TransactionContext2 transactionContext = (TransactionContext2) it.next();

            TransactionDescriptor td = transactionContext.getDescriptor();
            if (td == null || !td.hasId()) {
                if (fallThrough != 0)
                    break;
                continue;
            }

            if (logger.isTraceEnabled())
                logger.trace(STRINGS[14] + td.getDisplayName() + "");

            // lookup the timed context
            TimedThreadContext tc = (TimedThreadContext) activeTimers.get(transactionContext);
            if (tc == null && fallThrough == 0)
                continue;

            // skip until the minimum check time has elapsed
            int elapsedMs = (int) (Clock.now() - tc.getStartTime() - tc.getElapsedTime());
            if ((!(elapsedMs >= minStallCheckMs)) && fallThrough == 0)
                continue;

            // is it stalled?
            ThresholdComparison thresholdComparison = evaluateStall(td,
                    elapsedMs);
            if (thresholdComparison == null && fallThrough == 0)
                continue;

            if (thresholdComparison.getResult() == ThresholdCompareResult.Result.ABANDONED) {
                // log an event about abandoning this request
                logger.info(STRINGS[16] + transactionContext + STRINGS[15] + tc);

                // snapshot it if the abandon filter lets it through
                if (!abandonFilter.isOverLimit(td.getId())) {
                    if (abandonFilter.tryAcquire(td.getId())) {
                        long nanoTime = transactionContext.hasSnapshotCollector() ? transactionContext.getSnapshotCollector().getStartTime() : Clock.now();
                        String message = thresholdComparison.getMessage();

                        String abandonMsg = STRINGS[12] + elapsedMs / 1000 + STRINGS[19] + message;

                        snapshotService.takeSnapshot(transactionContext,
                                tc.getContext(), configChannel,
                                tc.getThread(), abandonMsg,
                                elapsedMs, false, nanoTime, elapsedMs);
                        if (!tc.isSuspended()) {
                            snapshotService.takeSnapshot(transactionContext,
                                    tc.getContext(), configChannel,
                                    tc.getThread(), thresholdComparison
                                            .getMessage(), elapsedMs,
                                    true, nanoTime, -1);
                        }
                    }
                }

                // remove the timer from our monitoring
                activeTimers.remove(transactionContext);

                TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();

                if (transactionContext.isMetricsEnabled())
                {
                    transactionContext.getDescriptor().getMetrics().getErrorCounter().add(1L);
                    transactionContext.getDescriptor().getMetrics().getStallCounter().add(1L);
                    transactionContext.getDescriptor().getMetrics().getResponseTimes().add(elapsedMs);

                    ErrorMetricsSink errorMetricsSink = monitor.getErrorMetricsSink();
                    errorMetricsSink.record(elapsedMs, transactionContext);

                    errorMetricsSink.complete(transactionContext);

                    if (!transactionContext.isAsync() && !transactionContext.isContinuation()) {
                        CallMetrics mc = monitor.getCallMetrics();
                        mc.record(elapsedMs, transactionContext);
                        mc.complete(transactionContext);
                    }
                }
                monitor.finishTransaction(transactionContext, tc);

                setChanged();
                notifyObservers(transactionContext);
            } else
            // if we have a stall
            if (thresholdComparison.getResult() == ThresholdCompareResult.Result.STALL) {
                if (logger.isDebugEnabled()) {
                    logger.debug(STRINGS[18] + td.getDisplayName()
                            + STRINGS[13] + elapsedMs + STRINGS[17]);
                }

                // indicate that the BT stalled
                transactionContext.markStalled(thresholdComparison.getMessage());

                long btId = td.getId();
                // without an active snapshot, handle the first stall that passes the filters
                if (!transactionContext.hasSnapshotCollector())
                {
                    if (!stallFilter.isFull() && !stallFilter.isOverLimit(td.getId())
                            && !hs.isHotspot(btId)) {
                        if (stallFilter.tryAcquire(td.getId())) {
                            handleStall(transactionContext,
                                    tc.getContext(), td, elapsedMs,
                                    thresholdComparison.getMessage());
                        }
                    }
                }
                // snapshot the stalled request once
                if (!tc.isSuspended()
                        && (transactionContext.hasSnapshotCollector() || hs.isHotspot(btId))) {
                    snapshotService.takeSnapshot(transactionContext,
                            tc.getContext(), configChannel,
                            tc.getThread(), thresholdComparison
                                    .getMessage(), elapsedMs,
                            true, transactionContext.getExecutionTiming().getStartTime(), -1);
                    tc.setSuspended(true);
                }
            }

            if (fallThrough != 0)
                break;
        }
    }

    /**
     * Evaluate whether the transaction stalled or was abandoned.
     *
     * @return the comparison result, or null if the transaction is neither
     *         stalled nor abandoned
     */
    public ThresholdComparison evaluateStall(TransactionDescriptor descriptor, int executionTimeMs) {
        Metric metrics = descriptor.getMetrics();

        boolean debug = logger.isDebugEnabled();

        // determine threshold
        if (metrics.isEnabled()) {
            StallConfiguration stallConfig;

            stallConfig = descriptor.getMetrics().getStallConfiguration();
            if (debug) {
                logger.debug(STRINGS[5] + descriptor + " " + stallConfig);
            }

            // an absolute time setting is applied as a fixed multiplier
            if (stallConfig != null && stallConfig.getAbsoluteTimeInSecs() > 0) {
                if (logger.isTraceEnabled())
                    logger.trace(STRINGS[6]);
                stallConfig.setBtSLAViolationMultiplier(300);
            }

            if (stallConfig != null && stallConfig.getBtSLAViolationMultiplier() > 0) {

                AggregatedMetrics historicMetrics = (AggregatedMetrics) metrics.getResponseTimes();

                if (debug) {
                    logger.debug(STRINGS[2] + historicMetrics.getCount());
                }

                // a threshold needs more than two samples
                if (historicMetrics.getCount() > 2) {
                    float thresholdMillisec = computeStallThreshold(
                            stallConfig, historicMetrics);
                    String logMessage;

                    // report abandoned when elapsed time exceeds six times the threshold
                    if (debug) {
                        logger.debug(STRINGS[4] + thresholdMillisec + STRINGS[1] + executionTimeMs);
                    }

                    if (executionTimeMs > 6.0F * thresholdMillisec) {
                        if (debug) {
                            logger.debug(STRINGS[8]);
                        }
                        logMessage = STRINGS[3] + thresholdMillisec
                                + STRINGS[9] + historicMetrics.getStandardDeviation() + STRINGS[7]
                                + historicMetrics.getAverage();
                        BTCurrentMinuteThresholds btMinuteThresholds;

                        btMinuteThresholds = createThresholds(descriptor,
                                (int) thresholdMillisec, logMessage);

                        return new ThresholdComparison(
                                ThresholdCompareResult.Result.ABANDONED,
                                logMessage, btMinuteThresholds);
                    }
                    if (executionTimeMs > thresholdMillisec) {
                        if (debug) {
                            logger.debug(STRINGS[11]);
                        }
                        logMessage = STRINGS[0] + thresholdMillisec
                                + STRINGS[9] + historicMetrics.getStandardDeviation() + STRINGS[7]
                                + historicMetrics.getAverage();

                        BTCurrentMinuteThresholds btMinuteThresholds;

                        btMinuteThresholds = createThresholds(descriptor,
                                (int) thresholdMillisec, logMessage);
                        return new ThresholdComparison(
                                ThresholdCompareResult.Result.STALL,
                                logMessage, btMinuteThresholds);
                    }
                    if (!AgentFlags.fallThrough)
                        return null;
                }
                if (executionTimeMs >= abandonThresholdMs) {
                    String logMessage = STRINGS[10];
                    if (debug) {
                        logger.debug(logMessage + " " + descriptor);
                    }
                    return new ThresholdComparison(
                            ThresholdCompareResult.Result.ABANDONED, logMessage,
                            createThresholds(descriptor, abandonThresholdMs,
                                    logMessage));
                }
            }
        }
        return null;
    }

    /*
     * The threshold is the average plus a multiple of the deviation; when the
     * deviation is large it is capped at a multiple of the average.
     */
    private float computeStallThreshold(StallConfiguration stallConfig,
	    AggregatedMetrics aggReportedArgb) {
	boolean logOn = logger.isDebugEnabled();
	int multipleForThreshold = stallConfig.getBtSLAViolationMultiplier();

	float sla1 = aggReportedArgb.getStandardDeviation();
	float sla2 = aggReportedArgb.getAverage();
	float unadjustedThreshold = sla2 + ((float) multipleForThreshold * sla1);
	if (logOn)
	    logger.debug(STRINGS[20] + sla1
		    + STRINGS[22] + sla2 + STRINGS[21] + unadjustedThreshold);
	float powerStall = sla1;
	float popStall = sla2;
	if (powerStall > popStall / 2f) {
	    float minimumPowerThreshold = multipleForThreshold;
	    if (minimumPowerThreshold < 50f) {
		minimumPowerThreshold = 50f;
	    }
	    float minimumPopulationThreshold = minimumPowerThreshold * popStall;
	    if (logOn)
		logger.debug(STRINGS[23] + minimumPopulationThreshold
			+ STRINGS[24] + unadjustedThreshold);
	    return (minimumPopulationThreshold < unadjustedThreshold) ? minimumPopulationThreshold
		    : unadjustedThreshold;
	}
	return (unadjustedThreshold);
    }



    private BTCurrentMinuteThresholds createThresholds(TransactionDescriptor descriptor, int thresholdMs, String msg) {
        BTCurrentMinuteThresholds thresholds;
        thresholds = thresholdProvider.getThresholds(descriptor);

        if (thresholds == null) {
            BTCurrentMinuteThresholds labelS1 = new BTCurrentMinuteThresholds();
            if (AgentFlags.fallThrough) {
                labelS1 = thresholds.deepCopy();
            }
            thresholds = labelS1;
        } else {
            BTCurrentMinuteThresholds labelDefault = thresholds.deepCopy();
            thresholds = labelDefault;
        }

        thresholds.setStallMessage(msg);
        return thresholds;
    }

    /**
     * Marks the transaction as stalled and prepares its snapshot.
     */
    private void handleStall(TransactionContext2 context, TransactionState s,
            TransactionDescriptor descriptor, int executionTimeMs, String msg) {
        context.setErrorMessage(msg);

        TransactionMonitorService3.getTransactionMonitor().setRootNode(context, RootNodeDescriptor.DEFAULT_ROOT);

        if (context.hasSnapshotCollector()) {
            if (logger.isDebugEnabled())
                logger.debug(STRINGS[26] + descriptor.getDisplayName() + STRINGS[27] + msg);

            SnapshotCollector collector = context.getSnapshotCollector();
            collector.setStalled(true);
            collector.setElapsedTime(executionTimeMs);

            // fetch the request info, if available
            if (TransactionMonitorService3.getTransactionMonitor().isHttpSnapshotEnabled()) {
                HttpSnapshotCollector.collect(context, s);
            }

            if (!AgentFlags.fallThrough) {
                return;
            }
        }
        // clear the error message
        context.setErrorMessage((String) null);
    }

    public void run() {
        if (!configChannel.isInitializedAndAgentEnabled()) {
            return;
        }
        try {
            checkBusinessTransactions();
        } catch (Throwable e) {
            StallDetector.logger.warn(STRINGS[25], e);
        }
    }

    private static char[] xorChars(String data) {
        char[] fragments = data.toCharArray();
        if (fragments.length == 1) {
            fragments[0] ^= 61;
        }

        return fragments;
    }

    private static String xorString(char[] fragments) {
        int length = fragments.length;
        for (int i = 0; i < length; i++) {
            int keyLookup;
            final int remainder = i % 5;
            switch (remainder) {
            case 0:
                keyLookup = 52;
                break;
            case 1:
                keyLookup = 39;
                break;
            case 2:
                keyLookup = 16;
                break;
            case 3:
                keyLookup = 87;
                break;
            default:
                keyLookup = 61;
                break;
            }

            fragments[i] ^= keyLookup;
        }

        return new String(fragments).intern();
    }

}
