package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;
import com.appdynamics.apm.appagent.api.DataScope;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNameInfo;

/** A transaction on a thread; {@link com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext} is the one the monitor makes. */
public abstract class TransactionContext2 implements TrackedContext {
    /** The handle of the context this transaction was made in. */
    private Object contextHandle;

    public Object getContextHandle() {
        return this.contextHandle;
    }

    private boolean aborted;
    private boolean active;
    private int activityCount;
    private final java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry> additionalEntries = new java.util.concurrent.CopyOnWriteArrayList<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry>();
    private String altKey;
    private boolean altKeyMode;
    private String appName;
    private boolean applicationServer;
    private boolean async;
    private boolean asyncChild;
    private final java.util.List<Object> asyncExitPoints = new java.util.concurrent.CopyOnWriteArrayList<Object>();
    private AsyncTransaction asyncTransaction;
    private Object attributes;
    private Object attrs;
    private Map businessData;
    private Object businessTransactionType;
    private List<CallChainElement> callChain;
    private final CallContexts callContexts = new CallContexts();
    private String callGraphName;
    private List callGraphNodes;
    private List callStack;
    private Object callerId;
    private boolean captureParams;
    private Object collectCpu;
    private boolean collecting;
    private boolean collectingSnapshot;
    private SnapshotCollector collector;
    private Object collectorData;
    private boolean completed;
    private String configHeader;
    private ContinuationHandler continuation;
    private Object continuationData;
    private ContinuationHandler continuationHandler;
    private boolean continuing;
    private boolean correlateToExitCall;
    private boolean correlated;
    private boolean correlation;
    private int correlationContext;
    private ExitCallContext correlationData;
    private boolean correlationDisabled;
    private Object correlationGuid;
    private String correlationHeader;
    private String correlationId;
    private final CorrelationInfo correlationInfo = new CorrelationInfo();
    private String correlationSegment;
    private Object correlationState;
    private Object correlationType;
    private Object correlationValue;
    private int currentSegment;
    private boolean debugEnabled;
    private boolean deepDive;
    private String description;
    private String detail;
    private boolean detailCaptureEnabled;
    private String detailName;
    private boolean detailRequested;
    private String detailString;
    private boolean diagnosticSession;
    private String entryName;
    private EntryPointInfo entryPoint;
    private Object entryPointType;
    private boolean error;
    private boolean errorCapture;
    private String errorMessage;
    private boolean errorRegistry;
    private java.util.Collection<ErrorInfo> errors;
    private boolean errorsRecorded;
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumData eumData;
    private ExitCallContext exitCallContext;
    private com.fenvetra.ee.agent.appagent.services.snapshot.ExitCallData exitCallData;
    private String exitCallId;
    private int exitCallIndex;
    private boolean exitCallLimitReached;
    protected final ExitCallRequest exitCallRequest = new ExitCallRequest();
    private Object exitCallSequence;
    private Object exitCalls;
    private Object exitContext;
    private List<CallChainElement> exitPoints;
    private int exitSequence;
    private boolean external;
    private String externalId;
    private boolean externalIdSuppressed;
    private boolean forced;
    private boolean forcedSnapshot;
    private String guid = com.fenvetra.ee.util.IdGenerator.next();
    private boolean hasCorrelation;
    private boolean hasError;
    private final Header header = new Header();
    private boolean hotspotEnabled;
    private int hotspotIndex;
    private int id;
    private boolean ignored;
    private boolean inInitialContextCall;
    private boolean inflightSlow;
    private boolean instrumented;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptors interceptor = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptors();
    private String key;
    private TransactionContext linkedContext;
    private boolean matched;
    private boolean mature;
    private boolean messagingFlow;
    private boolean metricsEnabled;
    private boolean monitored;
    private final java.util.List<java.util.Map> objectMaps = new java.util.concurrent.CopyOnWriteArrayList<java.util.Map>();
    private Object overflowHeader;
    private boolean overflowOverride;
    private String parentId;
    private Object parentTransaction;
    private boolean pendingError;
    private Object previousEntryPoint;
    private boolean repeatable;
    private Object requestData;
    private String requestGuid = guid;
    private long requestId;
    private boolean reval;
    private boolean sampled;
    private String segment;
    private String segmentId;
    private boolean selfService;
    private boolean selfServiceSuppressed;
    private int sequenceCounter;
    private String sequenceCounterPrefix;
    private int sequenceNumber;
    private String sequencePrefix;
    private Object serviceEndpointId;
    private String serviceName;
    private Object sessionKey;
    private boolean slow;
    private String slowReason;
    private boolean slowRequest;
    private SnapshotCollector snapshot;
    private boolean snapshotActive;
    private boolean snapshotCaptured;
    private SnapshotCollector snapshotCollector;
    private boolean snapshotComplete;
    private Object snapshotData;
    private List<SnapshotEntry> snapshotEntries;
    private Object snapshotGuid;
    private Object snapshotId;
    private Object snapshotName;
    private boolean snapshotRequested;
    private String snapshotSequence;
    private String snapshotSequencePrefix;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotState snapshotState = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotState();
    private boolean snapshotSuppressed;
    private boolean snapshotTaken;
    private Object sourceInfo;
    private String stallInfo;
    private long startTime = System.currentTimeMillis();
    private long endTime;
    private Object stateInfo;
    private Object stopCorrelation;
    private Object summary;
    private boolean suspended;
    private Thread thread = Thread.currentThread();
    private Object thresholdMessage;
    private final Timing timing = new Timing();
    private boolean tracerEnabled;
    private final Tracker tracker = new Tracker();
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext transactionContext;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDetails transactionDetails = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDetails(this);
    private String transactionName;
    private TransactionNameInfo transactionNameInfo;
    private Object transactionSettings;
    private Object uniqueId;
    private String uniqueIds;
    private Object upstreamFailed;
    private String upstreamStartTime;
    private com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience userExperience;
    private boolean userRequest;
    private boolean waiting;

    public void addError(ErrorInfo value) {
        if (this.errors == null) {
            this.errors = new java.util.ArrayList<ErrorInfo>(2);
        }
        this.errors.add(value);
    }

    /** The metrics of the transaction's exit calls, by the custom exit point id they were made under (0 for none). */
    private final java.util.concurrent.ConcurrentHashMap<Long, ExitCallMetrics> exitCallMetrics = new java.util.concurrent.ConcurrentHashMap<Long, ExitCallMetrics>();
    /** The exit calls' metrics the transaction took. */
    private final java.util.List<ExitCallMetrics> takenMetrics = new java.util.concurrent.CopyOnWriteArrayList<ExitCallMetrics>();

    /** Takes an exit call's metrics, unless the call was discarded (arg0). */
    public void addMetrics(boolean arg0, ExitCallMetrics arg1, int arg2, Object arg3) {
        if (!arg0 && arg1 != null && !takenMetrics.contains(arg1)) {
            takenMetrics.add(arg1);
        }
    }

    /** Adds custom data to the transaction: it goes with its snapshot as business data. */
    @SuppressWarnings("unchecked")
    public boolean addSnapshotData(String key, Object value, Set<DataScope> scopes) {
        if (key == null) {
            return false;
        }
        if (this.businessData == null) {
            this.businessData = new java.util.concurrent.ConcurrentHashMap();
        }
        if (value == null) {
            this.businessData.remove(key);
        } else {
            this.businessData.put(key, value);
        }
        return true;
    }

    public void cleanup() {
    }

    /** A snapshot of the transaction under the policy (arg0), named by the key given (arg1), for the snapshot manager (arg2). */
    public SnapshotCollector createSnapshot(String arg0, Object arg1, Object arg2) {
        return createSnapshot(arg0, arg1 == null ? null : String.valueOf(arg1), (com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager) arg2);
    }

    public abstract SnapshotCollector createSnapshot(String threadName, String uid, com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager manager);

    /** A snapshot of this transaction under the policy, for a call graph sent by a non-Java agent. */
    public SnapshotCollector newSnapshot(String policy, String name, com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager manager,
                                         com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotElement element) {
        return createSnapshot(policy, name, manager);
    }

    public Object describe() {
        return null;
    }

    public String exitCallIdOf() {
        return null;
    }

    public int getActivityCount() {
        return this.activityCount;
    }

    public java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry> getAdditionalEntries() {
        return this.additionalEntries;
    }

    public String getAltKey() {
        return this.altKey;
    }

    public java.util.List<Object> getAsyncExitPoints() {
        return this.asyncExitPoints;
    }

    public AsyncTransaction getAsyncTransaction() {
        return this.asyncTransaction;
    }

    public Object getAttributes() {
        return this.attributes;
    }

    public Object getAttrs() {
        return this.attrs;
    }

    /** The name of its business transaction. */
    public Object getBtName() {
        return getDescriptor() == null ? null : getDescriptor().getName();
    }

    public Map getBusinessData() {
        return this.businessData;
    }

    public TransactionDescriptor getBusinessTransaction() {
        return getDescriptor();
    }

    public Object getBusinessTransactionType() {
        return this.businessTransactionType;
    }

    public List<CallChainElement> getCallChain() {
        return this.callChain;
    }

    public CallContexts getCallContexts() {
        return this.callContexts;
    }

    public String getCallGraphName() {
        return this.callGraphName;
    }

    public List getCallGraphNodes() {
        return this.callGraphNodes;
    }

    public List getCallStack() {
        return this.callStack;
    }

    /** Pushes a node on the transaction's call stack. */
    public void pushCallNode(Object node) {
        if (this.callStack == null) {
            this.callStack = new java.util.ArrayList();
        }
        this.callStack.add(node);
    }

    public boolean containsError(ErrorInfo error) {
        return this.errors != null && this.errors.contains(error);
    }

    public void setErrorsRecorded(boolean value) {
        this.errorsRecorded = value;
    }

    public Object getCallerId() {
        return this.callerId;
    }

    /** Its incoming call chain; empty where it has none. */
    public List getChain() {
        return this.callChain != null ? this.callChain : java.util.Collections.emptyList();
    }

    public SnapshotCollector getCollector() {
        return this.collector;
    }

    /** The configuration the transaction runs under: its monitor's. */
    public TransactionContext3 getConfig() {
        return TransactionMonitorService3.getInstance();
    }

    public ContinuationHandler getContinuationHandler() {
        return this.continuationHandler;
    }

    public int getCorrelationContext() {
        return this.correlationContext;
    }

    public ExitCallContext getCorrelationData() {
        return this.correlationData;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public CorrelationInfo getCorrelationInfo() {
        return this.correlationInfo;
    }

    public String getCorrelationSegment() {
        return this.correlationSegment;
    }

    public Object getCorrelationState() {
        return this.correlationState;
    }

    /** The exit call the transaction is making. */
    public ExitCallContext getCurrentExitCall() {
        return getExitCall();
    }

    public int getCurrentSegment() {
        return this.currentSegment;
    }

    /** The business transaction the transaction runs as. */
    public abstract TransactionDescriptor getDescriptor();

    /** The exit call statistics of this transaction's business transaction. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getExitCallRecorder() {
        return getDescriptor() == null ? null : getDescriptor().getExitCallRecorder();
    }

    /** The key its entry's state is kept under: the entry's name. */
    public String getEntryKey() {
        return this.entryName;
    }

    public Object getEntryName() {
        return (Object) this.entryName;
    }

    public Object getEntryPoint() {
        return (Object) this.entryPoint;
    }

    public EntryPointInfo getEntryPointInfo() {
        return this.entryPoint;
    }

    /** The entry point type of the transaction's business transaction. */
    public com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType getEntryPointType() {
        return getDescriptor() == null ? null : getDescriptor().getEntryPointType();
    }

    public Object getEntryType() {
        return getEntryPointType();
    }

    public boolean getErrorRegistry() {
        return this.errorRegistry;
    }

    public java.util.Collection<ErrorInfo> getErrors() {
        return this.errors;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumData getEumData() {
        return this.eumData;
    }

    public Timing getExecutionTiming() {
        return this.timing;
    }

    public ExitCallContext getExitCall() {
        return this.exitCallRequest.getExitCall();
    }

    /** The exit call in progress: its exit call request's. */
    public ExitCallContext getExitCallContext() {
        return getExitCallRequest() != null ? getExitCallRequest().getExitCallContext() : this.exitCallContext;
    }

    /** The exit calls the transaction's snapshot recorded so far. */
    public int getExitCallCount() {
        java.util.List<?> calls = this.exitCallRequest.getExitCalls();
        return calls == null ? 0 : calls.size();
    }

    public com.fenvetra.ee.agent.appagent.services.snapshot.ExitCallData getExitCallData() {
        return this.exitCallData;
    }

    public String getExitCallId() {
        return this.exitCallId;
    }

    public int getExitCallIndex() {
        return this.exitCallIndex;
    }

    public ExitCallRequest getExitCallRequest() {
        return this.exitCallRequest;
    }

    public ExitCallContext getExitCallState() {
        return getExitCall();
    }

    public Object getExitCalls() {
        return this.exitCalls;
    }

    public Object getExitContext() {
        return this.exitContext;
    }

    public List<CallChainElement> getExitPoints() {
        return this.exitPoints;
    }

    public int getExitSequence() {
        return this.exitSequence;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public String getGuid() {
        return this.guid;
    }

    public Header getHeader() {
        return this.header;
    }

    public int getHotspotIndex() {
        return this.hotspotIndex;
    }

    public int getId() {
        return this.id;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptors getInterceptor() {
        return this.interceptor;
    }

    public String getKey() {
        return this.key;
    }

    public TransactionContext getLinkedContext() {
        return this.linkedContext;
    }

    /** The name of the transaction's metrics: its GUID. */
    public String getMetricContext() {
        return this.guid;
    }

    /** The time the transaction's metrics count from: its start time. */
    public long getMetricKey() {
        return this.startTime;
    }

    /** The metrics of the transaction's business transaction, null while it has none. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric getMetricsData() {
        return getDescriptor() == null ? null : getDescriptor().getMetrics();
    }

    public abstract String getName();

    public java.util.List<java.util.Map> getObjectMaps() {
        return this.objectMaps;
    }

    /** The metrics of the exit calls made under the custom exit point id; made at the first call. */
    public ExitCallMetrics getOrCreateMetrics(long arg0, boolean arg1) {
        ExitCallMetrics metrics = exitCallMetrics.get(arg0);
        if (metrics == null) {
            ExitCallMetrics existing = exitCallMetrics.putIfAbsent(arg0, metrics = new ExitCallMetrics());
            metrics = existing != null ? existing : metrics;
        }
        return metrics;
    }

    /** The request guid of the transaction that forked it, if any. */
    public Object getParentGuid() {
        return this.parentTransaction instanceof TransactionContext2 ? ((TransactionContext2) this.parentTransaction).getRequestGuid() : null;
    }

    public Object getParentId() {
        return (Object) this.parentId;
    }

    public Object getPendingError() {
        return (Object) this.pendingError;
    }

    public Object getPreviousEntryPoint() {
        return this.previousEntryPoint;
    }

    public Object getRequestData() {
        return this.requestData;
    }

    public String getRequestGuid() {
        return this.requestGuid;
    }

    public Object getRequestId() {
        return (Object) this.requestId;
    }

    /** The URL of the HTTP request it entered by, if it entered by one. */
    public Object getRequestUrl() {
        return this.entryPoint instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo
                ? ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo) this.entryPoint).getRequestUrl() : null;
    }

    public String getSegment() {
        return this.segment;
    }

    public String getSegmentId() {
        return this.segmentId;
    }

    public int getSequenceCounter() {
        return this.sequenceCounter;
    }

    public String getSequenceCounterPrefix() {
        return this.sequenceCounterPrefix;
    }

    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    public String getSequencePrefix() {
        return this.sequencePrefix;
    }

    public Object getSessionKey() {
        return this.sessionKey;
    }

    public SnapshotCollector getSnapshot() {
        return this.snapshot;
    }

    public SnapshotCollector getSnapshotCollector() {
        return this.snapshotCollector != null ? this.snapshotCollector : this.collector;
    }

    public Object getSnapshotData() {
        return this.snapshotData;
    }

    public void setSnapshotData(Object value) {
        this.snapshotData = value;
    }

    public List<SnapshotEntry> getSnapshotEntries() {
        return this.snapshotEntries;
    }

    public String getSnapshotSequence() {
        return this.snapshotSequence;
    }

    public String getSnapshotSequencePrefix() {
        return this.snapshotSequencePrefix;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotState getSnapshotState() {
        return this.snapshotState;
    }

    public String getStallInfo() {
        return this.stallInfo;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /** The state of the transaction's snapshot: its collector. */
    public SnapshotCollector getStateInfo() {
        return getSnapshotCollector();
    }

    public Object getSummary() {
        return this.summary;
    }

    public Thread getThread() {
        return this.thread;
    }

    /** When it started. */
    public Object getTimestamp() {
        return this.startTime;
    }

    public Timing getTiming() {
        return this.timing;
    }

    public Tracker getTracker() {
        return this.tracker;
    }

    /** The id of the transaction's business transaction; 0 while it has none. */
    public long getTransaction() {
        return getDescriptor() == null ? 0L : getDescriptor().getId();
    }

    /** The thread context the transaction was started in. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext getTransactionContext() {
        return this.transactionContext;
    }

    public void setTransactionContext(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext context) {
        this.transactionContext = context;
    }

    public TransactionDescriptor getTransactionDescriptor() {
        return getDescriptor();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDetails getTransactionDetails() {
        return this.transactionDetails;
    }

    public TransactionNameInfo getTransactionNameInfo() {
        return this.transactionNameInfo;
    }

    public Object getTransactionSettings() {
        return this.transactionSettings;
    }

    public Object getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(Object value) {
        this.uniqueId = value;
    }

    public String getUniqueIds() {
        return this.uniqueIds;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience getUserExperience() {
        return this.userExperience;
    }

    public boolean hasCallChain() {
        return this.callChain != null && !this.callChain.isEmpty();
    }

    /** Whether the transaction continues a correlated upstream call. */
    public boolean hasCorrelation() {
        return this.hasCorrelation || this.correlationId != null;
    }

    /** Whether the transaction was marked in error or has errors recorded. */
    public boolean hasError() {
        return this.hasError || (this.errors != null && !this.errors.isEmpty());
    }

    /** Whether the transaction carries an incoming call chain. */
    public boolean hasExitCallChain() {
        return this.callChain != null && !this.callChain.isEmpty();
    }

    public boolean hasHotspotIndex() {
        return this.hotspotIndex > 0;
    }

    public boolean hasObjectMaps() {
        return !this.objectMaps.isEmpty();
    }

    public boolean hasPendingError() {
        return this.pendingError;
    }

    public boolean hasSnapshotCollector() {
        return getSnapshotCollector() != null;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isAltKeyMode() {
        return this.altKeyMode;
    }

    public boolean isAsync() {
        return this.async;
    }

    public boolean isAsyncChild() {
        return this.asyncChild;
    }

    public boolean isCaptureParams() {
        return this.captureParams;
    }

    public boolean isCollectingSnapshot() {
        return this.collectingSnapshot;
    }

    /** Whether the transaction has ended: it completed. */
    public boolean isEnded() {
        return isCompleted();
    }

    public boolean isCompleted() {
        return this.completed;
    }

    /** Whether it continues a suspended transaction (its continuation handler is set). */
    public boolean isContinuation() {
        return this.continuation != null;
    }

    public boolean isContinuing() {
        return this.continuing;
    }

    public boolean isCorrelationDisabled() {
        return this.correlationDisabled;
    }

    public boolean isDeepDive() {
        return this.deepDive;
    }

    public boolean isDiagnosticSession() {
        return this.diagnosticSession;
    }

    public boolean isErrorCapture() {
        return this.errorCapture;
    }

    public boolean isErrorsRecorded() {
        return this.errorsRecorded;
    }

    /** Whether no exit call of it is open. */
    public boolean isExitCallClosed() {
        return getCurrentExitCall() == null;
    }

    public boolean isExitCallLimitReached() {
        return this.exitCallLimitReached;
    }

    public boolean isExternal() {
        return this.external;
    }

    public boolean isExternalIdSuppressed() {
        return this.externalIdSuppressed;
    }

    public boolean isForced() {
        return this.forced;
    }

    public boolean isForcedSnapshot() {
        return this.forcedSnapshot;
    }

    public boolean isHotspotEnabled() {
        return this.hotspotEnabled;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public boolean isInflightSlow() {
        return this.inflightSlow;
    }

    public boolean isMature() {
        return this.mature;
    }

    public boolean isMessagingFlow() {
        return this.messagingFlow;
    }

    public boolean isMetricsEnabled() {
        return this.metricsEnabled;
    }

    public boolean isMonitored() {
        return this.monitored;
    }

    public boolean isRepeatable() {
        return this.repeatable;
    }

    public boolean isSelfService() {
        return this.selfService;
    }

    public boolean isSelfServiceSuppressed() {
        return this.selfServiceSuppressed;
    }

    /** Whether a snapshot of the transaction is taken: the snapshot manager took one, or the proxy marked it so. */
    public boolean isSnapshotActive() {
        return this.snapshotActive || this.snapshotTaken;
    }

    public boolean isSnapshotCaptured() {
        return this.snapshotCaptured;
    }

    public boolean isSnapshotComplete() {
        return this.snapshotComplete;
    }

    public boolean isSnapshotEnabled() {
        return getSnapshot() != null || hasSnapshotCollector();
    }

    public boolean isSnapshotRequested() {
        return this.snapshotRequested;
    }

    public boolean isSnapshotSuppressed() {
        return this.snapshotSuppressed;
    }

    public boolean isSnapshotting() {
        return isSnapshotEnabled();
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    public boolean isUserRequest() {
        return this.userRequest;
    }

    public boolean isWaiting() {
        return this.waiting;
    }

    public void markStalled(Object value) {
        this.stallInfo = value != null ? value.toString() : "";
    }

    public void onExitCallInvalidated() {
    }

    public void setAborted(boolean value) {
        this.aborted = value;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setAppName(String value) {
        this.appName = value;
    }

    public void setApplicationServer(boolean value) {
        this.applicationServer = value;
    }

    public void setAsync(boolean value) {
        this.async = value;
    }

    public void setAsyncTransaction(AsyncTransaction value) {
        this.asyncTransaction = value;
    }

    @SuppressWarnings("unchecked")
    public void setCallChain(Object value) {
        this.callChain = (List<CallChainElement>) value;
    }

    public void setCallerId(Object value) {
        this.callerId = value;
    }

    public void setCollectCpu(Object value) {
        this.collectCpu = value;
    }

    public void setCollecting(boolean value) {
        this.collecting = value;
    }

    public void setCollector(SnapshotCollector value) {
        this.collector = value;
        this.snapshotCollector = value;
    }

    public void setCollectorData(Object value) {
        this.collectorData = value;
    }

    public void setCompleted(boolean value) {
        this.completed = value;
        if (value) {
            this.endTime = System.currentTimeMillis();
        }
    }

    public void setConfigHeader(String value) {
        this.configHeader = value;
    }

    public void setContinuation(ContinuationHandler value) {
        this.continuation = value;
    }

    public void setContinuationData(Object value) {
        this.continuationData = value;
    }

    public void setContinuationHandler(ContinuationHandler value) {
        this.continuationHandler = value;
    }

    public void setCorrelateToExitCall(boolean value) {
        this.correlateToExitCall = value;
    }

    public void setCorrelated(boolean value) {
        this.correlated = value;
    }

    public void setCorrelationDisabled(boolean value) {
        this.correlationDisabled = value;
    }

    public void setCorrelationGuid(Object value) {
        this.correlationGuid = value;
    }

    public void setCorrelationHeader(String value) {
        this.correlationHeader = value;
    }

    public void setCorrelationId(Object value) {
        this.correlationId = value == null ? null : value.toString();
    }

    public void setCorrelationSegment(String value) {
        this.correlationSegment = value;
    }

    public void setCorrelationType(Object value) {
        this.correlationType = value;
    }

    public void setCorrelationValue(Object value) {
        this.correlationValue = value;
    }

    public void setDebugEnabled(boolean value) {
        this.debugEnabled = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDetail(String value) {
        this.detail = value;
    }

    public void setDetailCaptureEnabled(boolean value) {
        this.detailCaptureEnabled = value;
    }

    public void setDetailName(String value) {
        this.detailName = value;
    }

    public void setDetailRequested(boolean value) {
        this.detailRequested = value;
    }

    public void setDetailString(String value) {
        this.detailString = value;
    }

    public void setEntryName(String value) {
        this.entryName = value;
    }

    public void setEntryPoint(EntryPointInfo value) {
        this.entryPoint = value;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public void setExitCallContext(ExitCallContext value) {
        this.exitCallContext = value;
        if (getExitCallRequest() != null) {
            getExitCallRequest().setExitCallContext(value);
        }
    }

    public void setExitCallSequence(Object value) {
        this.exitCallSequence = value;
    }

    public void setExternalId(String value) {
        this.externalId = value;
    }

    public void setHasCorrelation(boolean value) {
        this.hasCorrelation = value;
    }

    public void setHasError(boolean value) {
        this.hasError = value;
    }

    public void setHotspotEnabled(boolean value) {
        this.hotspotEnabled = value;
    }

    public void setInInitialContextCall(boolean value) {
        this.inInitialContextCall = value;
    }

    public void setInstrumented(boolean value) {
        this.instrumented = value;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setMatched(boolean value) {
        this.matched = value;
    }

    public void setOverflowHeader(Object value) {
        this.overflowHeader = value;
    }

    public void setOverflowOverride(boolean value) {
        this.overflowOverride = value;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public void setParentTransaction(Object value) {
        this.parentTransaction = value;
    }

    public void setRequestId(long value) {
        this.requestId = value;
    }

    public void setReval(boolean value) {
        this.reval = value;
    }

    public void setSampled(boolean value) {
        this.sampled = value;
    }

    public boolean isSampled() {
        return this.sampled;
    }

    public void setSelfService(boolean value) {
        this.selfService = value;
    }

    public void setServiceEndpointId(Object value) {
        this.serviceEndpointId = value;
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public void setSlow(boolean value) {
        this.slow = value;
    }

    public void setSlowReason(String value) {
        this.slowReason = value;
    }

    public void setSlowRequest(boolean value) {
        this.slowRequest = value;
    }

    public void setSnapshot(SnapshotCollector value) {
        this.snapshot = value;
    }

    public void setSnapshotActive(boolean value) {
        this.snapshotActive = value;
    }

    public void setSnapshotEntries(List<SnapshotEntry> value) {
        this.snapshotEntries = value;
    }

    public void setSnapshotGuid(Object value) {
        this.snapshotGuid = value;
    }

    public void setSnapshotId(Object value) {
        this.snapshotId = value;
    }

    public void setSnapshotName(Object value) {
        this.snapshotName = value;
    }

    public void setSnapshotTaken(boolean value) {
        this.snapshotTaken = value;
    }

    public void setSourceInfo(Object value) {
        this.sourceInfo = value;
    }

    public void setStopCorrelation(Object value) {
        this.stopCorrelation = value;
    }

    public void setSuspended(boolean value) {
        this.suspended = value;
    }

    public void setThresholdMessage(Object value) {
        this.thresholdMessage = value;
    }

    public void setTracerEnabled(boolean value) {
        this.tracerEnabled = value;
    }

    public void setTransactionName(String value) {
        this.transactionName = value;
    }

    public void setTransactionNameInfo(TransactionNameInfo value) {
        this.transactionNameInfo = value;
    }

    public void setUpstreamFailed(Object value) {
        this.upstreamFailed = value;
    }

    public void setUpstreamStartTime(String value) {
        this.upstreamStartTime = value;
    }

    public void setUserExperience(com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience value) {
        this.userExperience = value;
    }

    public void startCollecting() {
        this.collecting = true;
        this.collectingSnapshot = true;
    }

    public void update(int value) {
    }


    /** The agent's identity as the controller registered it, once the kernel runs. */
    public com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel getAgentInfo() {
        return com.fenvetra.ee.agent.appagent.kernel.AgentKernel.getInstance().getControllerConfig();
    }

    /** The thread whose stack the call-stack sampler reads: the thread that started the transaction. */
    public Thread getSampledThread() {
        return this.thread;
    }

    /** The most frames of a sampled stack to keep; 0 keeps all. */
    public int getStackDepthLimit() {
        return 0;
    }

    /** The frames above the sampled stack's entry point to leave out. */
    public int getStackSkipFrames() {
        return 0;
    }

    /** The entry point's class, where the sampled stack ends; none recorded: the whole stack is kept. */
    public String getEntryPointClass() {
        return null;
    }

    /** The entry point's method, where the sampled stack ends; none recorded: the whole stack is kept. */
    public String getEntryPointMethod() {
        return null;
    }

    public TransactionNameInfo getTransactionInfo() {
        return this.transactionNameInfo;
    }

    public String getTransactionName() {
        return this.transactionName;
    }

    public String getDisplayName() {
        TransactionDescriptor d = getDescriptor();
        return d != null ? d.getDisplayName() : this.transactionName;
    }

    /** The transaction's start time and how long it ran (until now while it runs). */
    public final class Timing {
        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return (completed ? endTime : System.currentTimeMillis()) - startTime;
        }
    }

    /** What the transaction's header carries on: its id and start time. */
    public final class Header {
        public int getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    /** Ends the transaction and takes the errors its async calls pass on to it. */
    public final class Tracker {
        private ExitCallback exitCallback;
        private final ErrorSink errorSink = new ErrorSink();

        public void setExitCallback(ExitCallback exitCallback) {
            this.exitCallback = exitCallback;
        }

        public boolean isAsync() {
            return async || asyncChild;
        }

        public ErrorSink getErrorSink() {
            return errorSink;
        }

        /** Marks the transaction completed and returns how many errors it had. */
        public int complete(TransactionContext2 transaction, TransactionState state) {
            transaction.setCompleted(true);
            if (state != null) {
                state.setEndTime(transaction.endTime);
            }
            return transaction.getErrors() == null ? 0 : transaction.getErrors().size();
        }

        /** Applies the result (error count) of a transaction that ended without a snapshot: its errors are recorded. */
        public void applyResult(int errorCount) {
            TransactionMonitorService3.context().metricsReporter().report(errorCount, TransactionContext2.this);
        }
    }

    /** Takes errors passed on from another transaction, with the detail of where they came from. */
    public final class ErrorSink {
        public void add(ErrorInfo error, String detail) {
            addError(error);
        }
    }

    /** The snapshot being taken of the transaction, if any. */
    public SnapshotCollector getSnapshotRequest() {
        return getSnapshotCollector();
    }

    /** Whether the transaction's snapshot was called off. */
    public boolean isSnapshotCancelled() {
        return this.snapshotSuppressed;
    }
}
