package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.ControllerChannel;
import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHub;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainBuilder;
import com.fenvetra.ee.agent.commonservices.SkewHandler;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugSnapshotEvent;
import com.fenvetra.ee.agent.util.EndPointIdList;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Builds {@link RequestSegmentData} from {@link SnapshotCollector} instances,
 * queues them (along with finished {@link ProcessSnapshotData}), and
 * sends the queued data to the controller when run.
 */
public class SnapshotDispatcher implements TaskRunnable {

    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    private final LoggerAdapter loggerAdapter = new LoggerAdapter(logger);
    private static final int MAX_FAILURES = 5;
    private static final int QUEUE_CAPACITY = 500;
    private static final int PENDING_CAPACITY = 100;
    private static final SnapshotExitCall[] EMPTY_CALLS = new SnapshotExitCall[0];

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private final IConfigurationChannel channel;

    private final MemorySnapshotCollector memoryCollector;

    /**
     * Counts the size of queued {@link RequestSegmentData}; compared against
     * the configured limit in {@link #isBacklogFull()}.
     */
    private final CallDepthCounter segmentCounter = new BoundedCounter(0);

    private final SnapshotRequestQueue snapshotQueue;

    private final BlockingQueue<RequestSegmentData> segmentQueue = new ArrayBlockingQueue<RequestSegmentData>(QUEUE_CAPACITY);

    /**
     * Counts the size of queued {@link ProcessSnapshotData}.
     */
    private final CallDepthCounter processCounter = new BoundedCounter(0);
    private final BlockingQueue<ProcessSnapshotData> processQueue = new ArrayBlockingQueue<ProcessSnapshotData>(PENDING_CAPACITY);

    private final ControllerChannel controllerChannel;

    private final SnapshotReporter reporter;

    private volatile boolean accepting = true;

    private final TransactionMonitor monitor;

    private int failureCount = 0;

    public SnapshotDispatcher(final IConfigurationChannel channel,
                              final MemorySnapshotCollector memoryCollector,
                              final ControllerChannel controllerChannel,
                              final SnapshotReporter reporter,
                              final SnapshotRequestQueue snapshotQueue,
                              final TransactionMonitor monitor) {
        this.channel = channel;
        this.memoryCollector = memoryCollector;
        this.controllerChannel = controllerChannel;
        this.reporter = reporter;
        this.snapshotQueue = snapshotQueue;
        this.monitor = monitor;
    }

    /**
     * Queuing a new request might fail when the backlog is full or the queue
     * has no free capacity.
     *
     * @return true if the segment was queued, false otherwise
     */
    public boolean submitSegment(final SnapshotCollector segmentCollector) {
        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[8] + segmentCollector.getDeepDivePolicy() + STRINGS[4] +
                         STRINGS[3] + segmentCollector.getSummary() + STRINGS[4] +
                         STRINGS[6] + segmentCollector.getDebugInfo() + "");
        }

        if (segmentCollector.isDiscarded()) {
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[9] + segmentCollector);
            }
            return false;
        }

        if (isBacklogFull()) {
            {
                logger.info(STRINGS[7] + SnapshotService.maxSnapshotBuffer +
                            STRINGS[2] + STRINGS[0]);
            }
            return false;
        }

        try {
            RequestSegmentData segmentData = buildSegment(segmentCollector, reporter);
            if (segmentData == null) {
                return false;
            }
            boolean success = segmentQueue.offer(segmentData);

            if (!success) {
                logger.warn(STRINGS[5]);
            }

            sendDebugEvent(segmentData, this.monitor);
            return success;
        } catch (Throwable ex) {
            logger.error(STRINGS[1], ex);
            return false;
        }
    }

    public void enqueueSegment(final RequestSegmentData segmentData) {
        if (!segmentQueue.offer(segmentData)) {
            logger.warn(STRINGS[22]);
        }
    }

    public void enqueueProcess(final ProcessSnapshotData processData) {
        try {
            writeCallGraph(processData);
            writeAllocationGraph(processData);
        } catch (IOException ex) {
            logger.error(STRINGS[25], ex);
        }
        if (!processQueue.offer(processData)) {
            logger.warn(STRINGS[26]);
        }
    }

    public void clearQueues() {
        segmentQueue.clear();
        processQueue.clear();
    }

    /**
     * Resets the segment and process counters to zero.
     */
    public void resetCounters() {
        segmentCounter.set(0);
        processCounter.set(0);
    }

    public void run() {
        final boolean debugEnabled = logger.isDebugEnabled();
        try {
            if ((!channel.isInitializedAndAgentEnabled())) {
                return;
            }

            final List<RequestSegmentData> segments = new ArrayList<RequestSegmentData>();
            segments.addAll(snapshotQueue.drainSnapshots());
            segmentQueue.drainTo(segments);

            final List<ProcessSnapshotData> processList = new ArrayList<ProcessSnapshotData>();
            processQueue.drainTo(processList);

            if (segments.isEmpty() && processList.isEmpty()) {
                return;
            }
            
            if (!accepting) {
                if (debugEnabled) {
                    SnapshotDispatcher.logger.debug(STRINGS[14]);
                }
                return;
            }

            sendToController(segments, processList, controllerChannel);
            if (segments.isEmpty()) {
                return;
            }

            attachExitCalls(segments);

            if (debugEnabled) {
                logger.debug(STRINGS[15] + segments.size() +
                             STRINGS[12] + segmentCounter + STRINGS[13]);

                if (debugEnabled) {
                    logger.debug(STRINGS[15] + processList.size() +
                                 STRINGS[17] + processCounter + STRINGS[13]);
                }
            }
        } catch (Throwable ex) {
            logger.warn(STRINGS[16], ex);
        }
    }

    private void sendToController(List<RequestSegmentData> segments, List<ProcessSnapshotData> processList, ControllerChannel controllerChannel) {
        try {
            ControllerRequest controllerSender = null;
            final LoggerAdapter log = new LoggerAdapter(logger);
            controllerSender = controllerChannel.createSnapshotRequest(channel.getControllerHost(),
                                                                   channel.getControllerPort(),
                                                                   channel.getMachineID(),
                                                                   log);

            controllerSender.setNodeId(channel.getNodeIDString());
            controllerSender.setRequestSegments(segments);
            controllerSender.setProcessSnapshots(processList);

            logSegments(segments);

            ResponseStatus response = controllerSender.send();
            if (response.isError() || response.isFailure()) {
                logger.error(STRINGS[32]
                             + response.getMessage());
                return;
            }
            try {
                final ControllerRequest responseSource = controllerChannel.readResponse(response, log);
                if (responseSource != null) {
                    failureCount = 0;
                    if (responseSource.hasChanges()) {
                        RequestChangeLogger.logChanges(STRINGS[33],
                                                       controllerSender,
                                                       responseSource);
                    }

                    if (!responseSource.isSuccessful()) {
                        logger.warn(STRINGS[31] + responseSource.getStatus());
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug(STRINGS[34] + responseSource.getStatus());
                    }
                    return;
                }
                if (failureCount++ < MAX_FAILURES) {
                    logger.warn(STRINGS[37]);
                }

            } catch (ControllerException e) {
                logger.error(STRINGS[36] + e);
            }

        } catch (Exception e) {
            logger.warn(STRINGS[35], e);
        }

    }

    private void attachExitCalls(final List<RequestSegmentData> segments) {
        boolean transactionsExist = false;
        Object[] requests = new Object[(segments.size() * 2) + 1];
        requests[0] = STRINGS[21];
        int idx = 1;
        for (RequestSegmentData segment : segments) {
            requests[idx++] = segment.getRequestGUID();
            requests[idx++] = segment.getSnapshotExitCalls();
            if (segment.getSnapshotExitCalls() != null && segment.getSnapshotExitCalls().length > 0) {
                transactionsExist = true;
            }
        }
        if (transactionsExist) {
            TransactionMonitorHub.enqueue(requests);
        }
    }

    public boolean offerSegment(final RequestSegmentData requestSegmentData) {
        return segmentQueue.offer(requestSegmentData);
    }

    public int getSegmentCount() {
        return segmentCounter.get();
    }

    public int adjustSegmentCount(final int delta) {
        return segmentCounter.addAndGet(delta);
    }

    public int adjustProcessCount(final int delta) {
        return processCounter.addAndGet(delta);
    }

    /**
     * Returns null if the SnapshotCollector has no execution context or
     * business transaction, or if the reporter defers the segment to the
     * snapshot request queue. Otherwise returns the completed
     * {@link RequestSegmentData}.
     */
    public RequestSegmentData buildSegment(SnapshotCollector collector, final SnapshotReporter reporter) throws IOException {
        final long bizTxId = collector.getBusinessTransactionId();
        final ExecutionContext ec = collector.getExecutionContext();

        if (null == ec) {
            if (AgentKernel.getInstance().isDevelopmentMode()) {
                logger.debug(STRINGS[18]);
            } else {
                logger.warn(STRINGS[18]);
            }
            return null;
        }

        if (bizTxId <= 0) {
            return null;
        }

        final RequestSegmentData segment = new RequestSegmentData();

        EndPointIdList endPointIds = ec.getServiceEndPointIds();
        if (null != endPointIds && endPointIds.size() > 0) {
            segment.setServiceEndPointIds(endPointIds.toArray());
        }

        segment.setApplicationComponentNodeId(channel.getNodeID());
        segment.setBusinessTransactionId(bizTxId);
        populateSegment(segment, collector, channel.getSkewHandler());
        assert ec.getBusinessTransaction().getId() == bizTxId;
        RequestUserExperience ux = ec.getUserExperience();
        segment.setUserExperience(EnumUtil.valueOrDefault(ux, ux));

        if (reporter.shouldDefer(segment, ec, monitor) && !AgentKernel.getInstance().isDevelopmentMode()) {
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[20] + segment.getRequestGUID() + STRINGS[19]);
            }
            snapshotQueue.enqueue(segment, ec.getTransactionKey(), collector.getSummary());
            return null;
        }
        appendSummary(segment, collector.getSummary());
        if (logger.isDebugEnabled()) {
            memoryCollector.recordSegment(segment, true);
        }
        return segment;
    }

    /**
     * Copies the collector's data into the {@link RequestSegmentData}, adjusting
     * the server start time with the skew handler.
     */
    private void populateSegment(RequestSegmentData segment,
                                   SnapshotCollector sc,
                                   SkewHandler skew) throws IOException {
        segment.setTimeTakenInMilliSecs(sc.getTimeTakenInMillis());
        segment.setSnapshotExitSequence(sc.getSnapshotExitSequence());
        if (sc.getLogMessageCount() > 0) {
            segment.setLogMessages(sc.getLogMessages());
        }
        segment.setServerStartTime(skew.adjust(sc.getServerStartTime()));
        applyCallChain(segment, sc.getCallChain());
        applyExitCalls(segment, sc.getExitCallData());
        applyCallGraph(segment, sc);
        if (sc.isExitCallsTruncated() && !segment.isExitCallsDataTruncated()) {
            segment.setExitCallsDataTruncated(true);
            segment.setExitCallsDataTruncationMessage(STRINGS[30]);
        }
        segment.setTransactionProperties(NameValuePair.convertMap(sc.getTransactionProperties()));
        segment.setEndToEndLatency(sc.getEndToEndLatency());
        segment.setEndToEndUserExperience(sc.getEndToEndUserExperience());
    }

    private SnapshotExitCall[] filterValidExitCalls(final SnapshotExitCall[] calls) {
        final List<SnapshotExitCall> validCalls = new ArrayList<SnapshotExitCall>(calls.length);
        for (int i = 0; i < calls.length; i++) {
            final SnapshotExitCall exitCall = calls[i];
            boolean valid = exitCall.isValid();
            if (valid) {
                validCalls.add(exitCall);
            } else {
                if (exitCall.getCallElement() != null) {
                    exitCall.getCallElement().removeExitCall(exitCall, loggerAdapter);
                }
            }

        }
        return validCalls.toArray(new SnapshotExitCall[validCalls.size()]);
    }

    private void applyCallChain(RequestSegmentData segment, List<CallChainElement> callChain) {
        if (callChain.isEmpty()) {
            segment.setFirstInChain(true);
            return;
        }

        segment.setCallChain(CallChainBuilder.build(callChain));
    }

    private void applyCallGraph(RequestSegmentData segment, SnapshotCollector sc) throws IOException {
        final CallGraph cg = sc.getCallGraph();
        if (null != cg) {
            final TransactionSnapshotData data = new TransactionSnapshotData();
            data.setCallGraph(cg);
            if (cg.getRoot() != null) {
                segment.setTotalWaitTime(cg.getRoot().getWaitTime());
                segment.setTotalBlockTime(cg.getRoot().getBlockTime());
            }
            segment.setSnapshotData(data);
            segment.setHasDeepDiveData(true);
            segment.setDeepDivePolicy(sc.getDeepDivePolicy());
            segment.setDelayedDeepDive(sc.isDelayedDeepDive());
            segment.setDelayedDeepDiveOffSet(sc.getDelayedDeepDiveOffset());

            final int size = SnapshotDataConverter.estimateSize(segment);
            adjustSegmentCount(size);
            if (isBacklogFull()) {
                logger.info(STRINGS[7] + SnapshotService.maxSnapshotBuffer +
                            STRINGS[24]);
            }
            segment.setDiagnosticSessionGUID(sc.getDiagnosticSessionGuid());
        }

        AgentContext.getInstance().onSegmentBuilt(segment, sc);
    }

    private void writeCallGraph(final ProcessSnapshotData processData) throws IOException {
        final CallGraph cg = processData.getSnapshotData().getCallGraph();

        if (null != cg) {
            final int size = SnapshotDataConverter.estimateSize(processData);
            adjustProcessCount(size);
            if (isBacklogFull()) {
                logger.info(STRINGS[23] +
                            SnapshotService.maxSnapshotBuffer +
                            STRINGS[24]);
            }
        }
    }

    private void writeAllocationGraph(final ProcessSnapshotData processData) throws IOException {
        final CallGraph allocationGraph = processData.getAllocationData().getAllocationGraph();

        if (null != allocationGraph) {
            final int size = SnapshotDataConverter.estimateAllocationSize(processData);
            adjustProcessCount(size);
            if (isBacklogFull()) {
                logger.info(STRINGS[23] + SnapshotService.maxSnapshotBuffer +
                            STRINGS[24]);
            }
        }
    }

    private void applyExitCalls(RequestSegmentData segment, ExitCallData exitCallData) {
        SnapshotExitCall[] exitCalls = exitCallData.getExitCalls();
        segment.setSnapshotExitCalls(exitCalls == null ? EMPTY_CALLS : filterValidExitCalls(exitCalls));
        segment.setExitCallsDataTruncated(exitCallData.isTruncated());
        segment.setExitCallsDataTruncationMessage(exitCallData.getTruncationMessage());
    }

    public boolean isBacklogFull() {
        return segmentCounter.get() > (SnapshotService.maxSnapshotBuffer * 1024);
    }

    public void setAccepting(final boolean accepting) {
        this.accepting = accepting;
    }

    private void logSegments(final List<RequestSegmentData> segments) {
        if (logger.isDebugEnabled()) {
            for (final RequestSegmentData segment : segments) {
                logger.debug(segment.toString());
            }
        }
    }

    public static void appendSummary(final RequestSegmentData segmentData, final String summary) {
        if (StringUtil.isEmpty(segmentData.getSummary())) {
            segmentData.setSummary(summary);
        }

        final NameValuePair[] logMsgs = segmentData.getLogMessages();
        if (logMsgs != null) {
            final StringBuilder b = new StringBuilder(256);
            for (NameValuePair v : logMsgs) {
                b.append(v.getValue());
                if (b.length() > 256) {
                    b.append(STRINGS[11]);
                    break;
                }
            }

            final StringBuilder original = new StringBuilder(300);
            String sm = segmentData.getSummary();
            if (sm != null) {
                sm = sm.trim();
            }
            String bs = b.toString().trim();
            original.append(sm);
            if (!StringUtil.isEmpty(sm) && bs.length() > 0) {
                original.append(STRINGS[10]);
            }
            original.append(b.toString());

            segmentData.setSummary(original.toString());
        }
    }

    public void sendDebugEvent(final RequestSegmentData requestSegmentData, TransactionMonitor monitor) {
        if (AgentDebugEventSender.hasSnapshotListeners) {
            try {
                TransactionDescriptor td = monitor.getRegistry().getDescriptor(Long.valueOf(requestSegmentData.getBusinessTransactionId()));
                BusinessTransaction bizTx = new BusinessTransaction();
                bizTx.setId(requestSegmentData.getBusinessTransactionId());
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugSnapshotEvent(
                        STRINGS[27],
                        requestSegmentData,
                        requestSegmentData.isFirstInChain() ? STRINGS[29] : STRINGS[28],
                        requestSegmentData.getRequestGUID(),
                        requestSegmentData.getDiagnosticSessionGUID(),
                        (td != null ? td.toBusinessTransaction() : bizTx),
                        requestSegmentData.getDeepDivePolicy()
                ));
            } catch (Throwable e) {
                logger.error(e.toString(), e);
            }
        }
    }

    public TaskRunnable getCleanupTask() {
        return new SnapshotDispatcherTask(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
