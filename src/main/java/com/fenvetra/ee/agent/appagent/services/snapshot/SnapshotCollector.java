package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMonitor;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSampler;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallstackSampler;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.spi.Scheduler;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects one transaction's snapshot while it runs: its call graph, exit calls, properties and data, then hands
 * it to the snapshot manager to be sent.
 */
public class SnapshotCollector implements SnapshotContext {

    private final TransactionMonitorContext context;
    private final String threadName;
    private final String requestGuid;
    private final SnapshotManager manager;
    private final CollectorConfig config;
    private final String browserAgentId;
    private final String hostName;
    private final String guid = UUID.randomUUID().toString();
    private final long startTime = System.currentTimeMillis();

    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final Map<String, String> data = new LinkedHashMap<String, String>();
    private final Map<String, String> details = new LinkedHashMap<String, String>();
    private final List<SnapshotExitCall> exitCalls = new ArrayList<SnapshotExitCall>();
    private final List<Long> serviceEndpointIds = new ArrayList<Long>();
    private final List<String> logMessages = new ArrayList<String>();
    private final ExitCallTracker exitCallTracker = new ExitCallTracker();

    private TransactionContext2 transaction;
    private RootNodeDescriptor rootNode;
    private CallStackMonitor monitor;
    private CallStackConfig callStackConfig;
    private StackTraceElement[] stackTrace;
    private long captureStart;
    private int captureLimit;
    private boolean fullCapture;
    private CallStackSampler sampler;
    private boolean awaitingCallGraph;
    private boolean graphPending;

    private String hostId;
    private String description;
    private SnapshotHandler handler;
    private ExecutionContext executionContext;
    private String detailString;
    private String content;
    private Object transactionInfo;
    private Object exitCallData;
    private Object error;
    private CallGraph callGraph;
    private HotspotTracker tracker;
    private String rootSignature;
    private int callsRecorded;
    private long callGraphDuration;
    private int hotspotIndex = -1;
    private long duration;
    private long endTime;
    private long elapsedTime;
    private long exitTime;
    private int timeSpent;
    private int executionCount;
    private int exitCallsAdded;
    private boolean hotspot;
    private boolean slowSnapshot;
    private boolean stalled;
    private boolean finished;
    private boolean closed;
    private boolean cancelled;
    private boolean paused;
    private boolean collecting = true;
    private boolean callGraphDropped;
    private boolean exitCallsTruncated;

    public SnapshotCollector(TransactionMonitorContext context, String threadName, String requestGuid,
                             SnapshotManager manager, CollectorConfig config, String browserAgentId, String hostName) {
        this.context = context;
        this.threadName = threadName;
        this.requestGuid = requestGuid;
        this.manager = manager;
        this.config = config != null ? config : new CollectorConfig(null, null);
        this.browserAgentId = browserAgentId;
        this.hostName = hostName;
    }

    public boolean capture(TransactionContext2 transaction, RootNodeDescriptor rootNode, int limit, int options,
                           CallStackMonitor monitor, CallStackConfig callStackConfig, boolean fullCapture) {
        return capture(transaction, rootNode, limit, options, monitor, callStackConfig, null, System.currentTimeMillis(),
                fullCapture);
    }

    /**
     * Starts collecting for the transaction when the call-stack monitor has room for one more snapshot.
     *
     * @return true if the snapshot is taken
     */
    public synchronized boolean capture(TransactionContext2 transaction, RootNodeDescriptor rootNode, int limit,
                                        int options, CallStackMonitor monitor, CallStackConfig callStackConfig,
                                        StackTraceElement[] stackTrace, long captureStart, boolean fullCapture) {
        if (closed || cancelled || !monitor.canTakeSnapshot()) {
            return false;
        }
        this.transaction = transaction;
        this.rootNode = rootNode;
        this.captureLimit = limit;
        this.monitor = monitor;
        this.callStackConfig = callStackConfig;
        this.stackTrace = stackTrace;
        this.captureStart = captureStart;
        this.fullCapture = fullCapture;
        this.executionCount++;
        if (sampler == null) {
            startSampling(stackTrace != null ? stackTrace : transaction.getSampledThread().getStackTrace());
        }
        return true;
    }

    /** Samples the transaction's thread; the graph builder hands the call graph back through addCallGraph. */
    private void startSampling(StackTraceElement[] firstSample) {
        Scheduler scheduler = AgentContext.getInstance().getTaskScheduler();
        CallstackSampler graph = new CallstackSampler(transaction, rootNode, new CallStackSnapshot(captureStart, firstSample), this,
                Math.max(captureLimit, CallStackSampler.MIN_SAMPLE_COUNT), Snapshot.CpuTimeCapture.NONE, scheduler, callStackConfig);
        sampler = new CallStackSampler(transaction, scheduler, callStackConfig, monitor, graph, 0, false,
                Snapshot.CpuTimeCapture.NONE, false, false, 0L);
        graph.startSampling(callStackConfig.resolveDepth(false), null);
        sampler.start(this);
    }

    /** Ends the sampling; its call graph comes later, through addCallGraph, unless the graph is dropped. */
    private void completeSampling() {
        CallStackSampler s;
        synchronized (this) {
            s = sampler;
            sampler = null;
            graphPending |= s != null;
        }
        if (s != null) {
            s.complete(this);
            if (callGraphDropped) {
                synchronized (this) {
                    graphPending = false;
                }
            }
        }
    }

    public String getId() {
        return guid;
    }

    public String getGuid() {
        return guid;
    }

    public String getSnapshotId() {
        return guid;
    }

    public String getRequestGuid() {
        return requestGuid;
    }

    public String getName() {
        return threadName;
    }

    public TransactionMonitorContext getContext() {
        return context;
    }

    public SnapshotContext getSnapshotContext() {
        return this;
    }

    public SnapshotExitCall[] getCallGraphOptions() {
        synchronized (exitCalls) {
            return exitCalls.toArray(new SnapshotExitCall[exitCalls.size()]);
        }
    }

    public TransactionDescriptor getTransactionDescriptor() {
        return context.getDescriptor();
    }

    public String getPolicyName() {
        return config.getPolicyName();
    }

    public SnapshotPolicy getPolicy() {
        return config.getPolicy();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getServerStartTime() {
        return captureStart != 0 ? captureStart : startTime;
    }

    public int getResponseTime() {
        return (int) duration;
    }

    public long getTimeTakenInMillis() {
        return timeSpent > 0 ? timeSpent : duration;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getBrowserAgentId() {
        return browserAgentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setHandler(SnapshotHandler handler) {
        this.handler = handler;
    }

    public SnapshotHandler getHandler() {
        return handler;
    }

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }

    public String getDetails() {
        return detailString != null ? detailString : details.toString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.hotspotIndex = index;
    }

    public void setHotspot(boolean hotspot) {
        this.hotspot = hotspot;
    }

    public void setTracker(HotspotTracker tracker) {
        this.tracker = tracker;
    }

    public void setTransactionInfo(Object transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setSlowSnapshot(boolean slowSnapshot) {
        this.slowSnapshot = slowSnapshot;
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setExitCalls(Object exitCallData) {
        this.exitCallData = exitCallData;
    }

    public ExitCallData getExitCallData() {
        if (exitCallData instanceof ExitCallData) {
            return (ExitCallData) exitCallData;
        }
        return new ExitCallData(getCallGraphOptions(), exitCallsTruncated, null);
    }

    /** The request as the snapshot's segment describes it; null before the snapshot captures a transaction. */
    public synchronized ExecutionContext getExecutionContext() {
        if (executionContext == null && transaction != null) {
            executionContext = new ExecutionContext(getTransactionDescriptor(), requestGuid, this);
        }
        return executionContext;
    }

    /** The chain of applications the request came through before this one. */
    @SuppressWarnings("unchecked")
    public List<CallChainElement> getCallChain() {
        List<CallChainElement> chain = transaction != null ? transaction.getChain() : null;
        return chain != null ? chain : Collections.<CallChainElement>emptyList();
    }

    public HotspotTracker getCallGraphData() {
        return tracker;
    }

    public void setCallGraph(Object callGraph) {
        if (callGraph instanceof CallGraph) {
            this.callGraph = (CallGraph) callGraph;
        } else {
            this.exitCallData = callGraph;
        }
    }

    public CallGraph getCallGraph() {
        return callGraph;
    }

    public void addCallGraph(CallGraph graph) {
        boolean submit;
        synchronized (this) {
            if (!callGraphDropped) {
                this.callGraph = graph;
            }
            submit = awaitingCallGraph;
            awaitingCallGraph = false;
            graphPending = false;
        }
        if (submit) {
            manager.submitSnapshot(this);
        }
    }

    public void recordCallGraph(String rootSignature, int callsRecorded, long duration, CallGraph graph, boolean complete) {
        this.rootSignature = rootSignature;
        this.callsRecorded = callsRecorded;
        this.callGraphDuration = duration;
        addCallGraph(graph);
        if (complete) {
            this.finished = true;
        }
    }

    public void setCallGraphDropped(boolean dropped) {
        this.callGraphDropped = dropped;
        if (dropped) {
            this.callGraph = null;
        }
    }

    public CollectorConfig getCallGraphFilter() {
        return config;
    }

    public void addProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public Map<String, String> getTransactionProperties() {
        synchronized (properties) {
            return new LinkedHashMap<String, String>(properties);
        }
    }

    public void addData(String key, String value) {
        synchronized (data) {
            data.put(key, value);
        }
    }

    public void addAttribute(String key, String value) {
        addData(key, value);
    }

    public void addDetail(String key, String value) {
        synchronized (details) {
            details.put(key, value);
        }
    }

    public void addServiceEndpointId(long id) {
        synchronized (serviceEndpointIds) {
            serviceEndpointIds.add(id);
        }
    }

    public void addLogMessage(String message) {
        synchronized (logMessages) {
            logMessages.add(message);
        }
    }

    public int getLogMessageCount() {
        synchronized (logMessages) {
            return logMessages.size();
        }
    }

    public List<String> getLogMessages() {
        synchronized (logMessages) {
            return new ArrayList<String>(logMessages);
        }
    }

    public long getBusinessTransactionId() {
        return transaction != null ? transaction.getBusinessTransaction().getId() : -1L;
    }

    public int getSamplingValue() {
        return config.getSamplingValue();
    }

    public String getDeepDivePolicy() {
        return config.getDeepDivePolicy();
    }

    public boolean isDelayedDeepDive() {
        return captureStart > startTime;
    }

    public long getDelayedDeepDiveOffset() {
        return isDelayedDeepDive() ? captureStart - startTime : 0L;
    }

    public String getDiagnosticSessionGuid() {
        return config.getDiagnosticSessionGuid();
    }

    public long getEndToEndLatency() {
        return exitTime > 0 ? exitTime - startTime : duration;
    }

    /** The sequence of the transaction's segment in its chain of exit calls. */
    public String getSnapshotExitSequence() {
        return transaction != null ? transaction.getSnapshotSequence() : null;
    }

    /** The user experience of the whole chain, as the transaction knows it. */
    public String getEndToEndUserExperience() {
        return transaction != null && transaction.getUserExperience() != null ? transaction.getUserExperience().name() : null;
    }

    public String getSummary() {
        return getPolicyName() + ' ' + guid + ' ' + description;
    }

    public String getDebugInfo() {
        return rootSignature + ' ' + callsRecorded + ' ' + callGraphDuration;
    }

    public boolean addExitCall(SnapshotExitCall exitCall) {
        if (!collecting || paused) {
            return false;
        }
        synchronized (exitCalls) {
            if (SnapshotService.maxExitCalls > 0 && exitCalls.size() >= SnapshotService.maxExitCalls) {
                exitCallsTruncated = true;
                return false;
            }
            exitCalls.add(exitCall);
            return true;
        }
    }

    public boolean addExitCall(SnapshotExitCall exitCall, ExitCallContext callContext) {
        return addExitCall(exitCall);
    }

    /** Readies the snapshot to take exit calls made outside an exit call; its list of them exists from the start. */
    public void initExitCalls() {
    }

    /** Takes in what the transaction gathered once its metrics are recorded: its exit calls and business data. */
    public void collect(TransactionContext2 transaction) {
        this.transaction = transaction;
        if (transaction.getExitCallData() != null) {
            setExitCalls(transaction.getExitCallData());
        }
        Map<?, ?> businessData = transaction.getBusinessData();
        if (businessData != null) {
            for (Map.Entry<?, ?> e : businessData.entrySet()) {
                addData(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    public void markExitCallAdded() {
        exitCallsAdded++;
    }

    public void keepExitCall() {
        executionCount++;
    }

    public void discardExitCall() {
        exitCallTracker.flush();
    }

    public int getExecutionCount() {
        return executionCount;
    }

    public void recordExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public boolean isExitCallsTruncated() {
        return exitCallsTruncated;
    }

    public ExitCallTracker getExitCallTracker() {
        return exitCallTracker;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stopCollecting() {
        collecting = false;
    }

    public void cancel() {
        cancelled = true;
        close();
    }

    public void finish() {
        finished = true;
        if (manager != null && !cancelled && !callGraphDropped) {
            completeSampling();
            boolean awaiting;
            synchronized (this) {
                awaiting = awaitingCallGraph = graphPending;
            }
            if (!awaiting) {
                manager.submitSnapshot(this);
            }
        }
    }

    public void reset() {
        synchronized (exitCalls) {
            exitCalls.clear();
        }
        exitCallTracker.flush();
        exitCallsTruncated = false;
        collecting = true;
        paused = false;
    }

    public boolean isSnapshotReady() {
        return transaction != null && !cancelled;
    }

    public boolean isDirty() {
        return monitor != null;
    }

    public boolean isDiscarded() {
        return cancelled || callGraphDropped;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        completeSampling();
    }

    public String toString() {
        return guid + ' ' + threadName + ' ' + requestGuid;
    }

    /**
     * The exit calls a snapshot keeps in summary once it stops keeping each one.
     */
    public static class ExitCallTracker {

        private final Map<String, SnapshotExitCall> tracked = new LinkedHashMap<String, SnapshotExitCall>();
        private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        private boolean overflow;

        public synchronized void setOverflow(boolean overflow) {
            this.overflow = overflow;
        }

        public synchronized boolean isOverflow() {
            return overflow;
        }

        public void track(SnapshotExitCall call) {
            trackWithCount(call, 1);
        }

        public synchronized void trackWithCount(SnapshotExitCall call, int count) {
            String key = String.valueOf(call);
            tracked.put(key, call);
            Integer n = counts.get(key);
            counts.put(key, (n == null ? 0 : n) + count);
        }

        public void trackAll(Map<String, Map<String, SnapshotExitCall>> calls) {
            for (Map<String, SnapshotExitCall> byName : calls.values()) {
                for (SnapshotExitCall call : byName.values()) {
                    track(call);
                }
            }
        }

        public synchronized int getCount(SnapshotExitCall call) {
            Integer n = counts.get(String.valueOf(call));
            return n == null ? 0 : n;
        }

        public synchronized void flush() {
            tracked.clear();
            counts.clear();
        }
    }
}
