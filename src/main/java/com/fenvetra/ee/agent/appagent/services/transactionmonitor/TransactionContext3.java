package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.InstrumentationService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRequestState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointCorrelator;
import com.fenvetra.ee.controller.api.dto.ILogAppenderConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.rest.controller.request.AsyncTransactionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContinuationHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCacheListener;
import com.fenvetra.ee.agent.appagent.services.ExitCallCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotTracker;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import appdynamics.pb.Instrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import java.util.List;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricPipe;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.PendingCallsListener;
import com.fenvetra.ee.agent.commonservices.SkewInfo;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;

/**
 * The transaction monitor's shared state: the transaction and request state current on each thread,
 * and the components the interceptors reach through {@link TransactionMonitorService3}.
 */
public abstract class TransactionContext3 extends MonitorConfiguration {
    private static final ThreadLocal<TransactionContext2> THREAD_TRANSACTION = new ThreadLocal<TransactionContext2>();
    private static final ThreadLocal<TransactionContext> THREAD_CONTEXT = new ThreadLocal<TransactionContext>();
    private static final ThreadLocal<Object[]> THREAD_ENTRY_POINT = new ThreadLocal<Object[]>();
    private static final ThreadLocal<Boolean> SKIP_CALL = new ThreadLocal<Boolean>();

    private boolean active;
    /** The most activities a transaction starts; unlimited until configured. */
    private int activityLimit = Integer.MAX_VALUE;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AgentSettings agentConfig = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AgentSettings();
    private String agentConfiguration;
    private Object agentContext;
    private Object alias;
    private boolean allClassesMonitored;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncPlaceholders asyncContext = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncPlaceholders();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncStartTracker asyncTracker = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncStartTracker();
    private Object backendId;
    private Object backendLimit;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats backendMetrics = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats(this);
    private boolean backendNameResolutionEnabled;
    private Object backendRegistry;
    private BciEngineContext bciEngineContext;
    private final BTStateRegistry btRegistry = new BTStateRegistry(this);
    private int cacheSize;
    /** The longest call chain that correlation carries on; unlimited until configured. */
    private int callChainLimit = Integer.MAX_VALUE;
    private Object callGraphName;
    private CallMetrics callMetrics = new CallMetrics();
    private Object callTypeRegistry;
    private final CanonicalizerService canonicalizerService = new CanonicalizerService();
    private boolean collecting;
    private com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager commonServices;
    private final Config config = new Config();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig configuration = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig();
    private ContinuationHandler continuationHandler;
    private Object controllerInfo;
    private boolean correlating;
    private boolean correlation;
    private boolean correlationActive;
    private boolean correlationAllowed;
    private CorrelationCache correlationCache;
    private boolean correlationData;
    private boolean correlationEnabled;
    private boolean correlationErrorReported;
    private Object correlationGuid;
    private String correlationHeader;
    private int correlationHeaderLimit;
    private boolean correlationOnly;
    private final com.fenvetra.ee.util.spi.Counter crossAppCounter = new com.fenvetra.ee.util.javaspecific.SimpleCounter(0L);
    private Object currentExitContext;
    private Object customInterceptor;
    private long defaultEventDuration;
    private boolean deferred;
    private boolean devModeActive;
    private boolean directAccessEnabled;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiscoveryRecorder discoveryRecorder = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiscoveryRecorder();
    private final DropCounts dropCounts = new DropCounts();
    private Object endpoint;
    private boolean entryPointCaptureEnabled;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointRegistry entryPointRegistry = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointRegistry();
    private Object entryPointType;
    private final EntryState entryState = new EntryState();
    private final Environment environment = new Environment();
    private boolean error;
    private boolean errorDetailCaptureEnabled;
    private ErrorMetricsSink errorMetrics = new ErrorMetricsSink();
    private final java.util.Collection<ErrorInfo> errorRegistry = new java.util.concurrent.ConcurrentLinkedQueue<ErrorInfo>();
    private final ErrorState errorState = new ErrorState();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSupport httpSupport = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSupport();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEventBus eventBus = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEventBus();
    private final EventReporter eventReporter = new EventReporter();
    private final EventService eventService = new EventService();
    private boolean exitCallEndNotificationEnabled;
    private boolean exitCallInfo;
    private ExitCallRegistry exitCallManager;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats exitCallMetrics = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats(this);
    private Object exitCallMetricsFactory;
    private boolean exitCallResultTrackingEnabled;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallService exitCallService = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallService();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallTracker exitCallTracker = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallTracker();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallStatsCallback exitCallback = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallStatsCallback(this);
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfiguration exitPointConfig =
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfiguration(new java.util.HashMap<String, String>(), TransactionMonitorService3.controls);
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats exitPointStats = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats();
    private String externalKey;
    private boolean fastPollingRequired;
    private boolean featureFlags;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AttachmentFlushTask flushTask = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AttachmentFlushTask(this);
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats forwardedExitCallStats = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats();
    private Object hostInfoProvider;
    private boolean httpCaptureEnabled;
    private Object hub;
    private List<CallChainElement> incomingCallChain;
    private InstrumentationService instrumentationService;
    private Object interceptionManager;
    private boolean limitOverridden;
    private final MarkerState markerState = new MarkerState();
    /** The most backends registered before further ones go to an overflow backend; unlimited until configured. */
    private int maxBackends = Integer.MAX_VALUE;
    private int maxEntries;
    private int maxValueLength;
    private int maxValuesPerKey;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MessageFlowRecorder messageFlowRecorder = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MessageFlowRecorder();
    private MetricPipe metricPipe;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsProvider metricsProvider = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsProvider();
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric metricsRegistry = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric();
    private final TransactionMetricsReporter metricsReporter = new TransactionMetricsReporter();
    private int minimumRequestCount;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats multiCallMetrics = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats();
    private TransactionContext2 originTransaction;
    private boolean outOfTransactionTimingEnabled;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.OverflowBackendFactory overflowBackendFactory = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.OverflowBackendFactory();
    private TransactionDescriptor overflowCollector;
    private ThresholdComparison performanceEvaluator;
    private boolean pojoDiscoveryEnabled;
    private boolean pojoEnabled;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.PropertyCache propertyCache = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.PropertyCache();
    private Object registrationContext;
    private boolean registrationDisabled;
    private Object requestContext;
    private long requestId;
    private ServiceEndpointCorrelator serviceEndpointCorrelator;
    private ExitCallCollector runtimeContext;
    private Object services;
    private boolean settings;
    private boolean slowRequest;
    private boolean snapshotActive;
    private SnapshotCollector snapshotCollector;
    private Object snapshotGuid;
    private Object snapshotId;
    private SnapshotManagerApi snapshotManager;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotDataRecorder snapshotRecorder = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotDataRecorder();
    private Object stateInfo;
    private Object stateSummary;
    private boolean suppressed;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SuspensionManager suspensionManager = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SuspensionManager();
    private Object thread;
    private final ThresholdEvaluator thresholdEvaluator = new ThresholdEvaluator();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig trackingConfig =
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig();
    private boolean trackingOutsideTransactions;
    private final java.util.Map<Object, TransactionDescriptor> transactionCache = new java.util.concurrent.ConcurrentHashMap<Object, TransactionDescriptor>();
    private Object transactionDescriptor;
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener transactionListener = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener() {
        /** Tells the listeners registered with the transaction registry. */
        public void onTransactionAdded(TransactionDescriptor descriptor) {
            BTStateRegistry registry = getRegistry();
            if (registry != null) {
                for (com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener l : registry.getListeners()) {
                    l.onTransactionAdded(descriptor);
                }
            }
        }
    };
    private Object transactionName;
    private Object transactionRegistry;
    private MetricsReporter transactionTracker;
    private boolean upgradeMode;

    public void activate(TransactionContext2 value) {
        THREAD_TRANSACTION.set(value);
    }

    /** Makes the transaction the current one of the calling thread and of its context. */
    public void activateContext(TransactionContext2 arg0, Object arg1, Object arg2, boolean arg3) {
        begin(arg0);
        TransactionContext context = getTransactionContext();
        if (context instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) {
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context).setTransaction(arg0);
        }
    }

    /** Makes the transaction the calling thread's current one. */
    public void activateContext(TransactionContext2 transaction) {
        activate(transaction);
    }

    /** Makes the snapshot of a detected transaction the calling thread's transaction. */
    public void activateSnapshot(TransactionContext2 value) {
        activate(value);
    }

    public void addDevModeObserver(Object value) {
    }

    public void addListener(ExitCallCacheListener value) {
    }

    /** Adds an observer of the config data the monitor is sent. */
    public void addObserver(Object value) {
        TransactionMonitorService3.addObserver((java.util.Observer) value);
    }

    public void applyCorrelation(String value) {
    }

    /** The business transaction the thread's next transaction is started as. */
    public void applyDescriptor(TransactionDescriptor value) {
        setTransactionDescriptor(value);
    }

    /** Hands the hotspot data collected on the transaction's thread to its snapshot. */
    public void applyHotspotData(TransactionContext2 arg0, HotspotTracker arg1) {
        if (snapshotManager instanceof com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) {
            ((com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) snapshotManager).addHotspot(arg0, arg1);
        }
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncStartTracker asyncTracker() {
        return this.asyncTracker;
    }

    public void attach(TransactionContext2 value) {
        THREAD_TRANSACTION.set(value);
    }

    public void attachTransaction(Transaction value) {
    }

    /** Starts the calling thread's transaction as the business transaction. */
    public void begin(TransactionDescriptor value) {
        createContext(value);
    }

    public boolean beginCorrelation(String value) {
        return false;
    }

    /** Drops the thread's transaction state. */
    public void clear() {
        clearContext();
    }

    public void clearContext() {
        THREAD_TRANSACTION.remove();
        THREAD_CONTEXT.remove();
    }

    /** Drops the state a transaction left on this thread, logging it at the given level. */
    public void cleanup(org.apache.log4j.Logger log, org.apache.log4j.Level level) {
        TransactionContext2 leftover = THREAD_TRANSACTION.get();
        if (leftover != null && log.isEnabledFor(level)) {
            log.log(level, leftover);
        }
        clearThreadContext();
    }

    public void clearCurrentTransaction() {
        THREAD_TRANSACTION.remove();
    }

    public void clearPendingState() {
    }

    public void clearSkipCall() {
        SKIP_CALL.remove();
    }

    public void clearThreadContext() {
        THREAD_TRANSACTION.remove();
        THREAD_CONTEXT.remove();
    }

    public boolean correlate(String value) {
        return false;
    }

    /** Starts the calling thread's transaction as the given business transaction. */
    public TransactionContext2 createContext(Object value) {
        return begin(new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext((TransactionDescriptor) value));
    }

    /** The business transaction that the origin of a continued transaction ran as. */
    public TransactionDescriptor createContext(Object arg0, Object arg1) {
        return arg0 instanceof TransactionDescriptor ? (TransactionDescriptor) arg0
                : arg0 instanceof TransactionContext2 ? ((TransactionContext2) arg0).getDescriptor() : null;
    }

    /** Starts the calling thread's transaction as the business transaction the name parts (arg5) name. */
    public TransactionContext2 createContext(List<String> arg0, List<String> arg1, List<String> arg2, List<String> arg3, List<String> arg4, List<String> arg5, Object arg6, Object arg7, List<CallChainElement> arg8) {
        return createSnapshot(arg0, arg1, arg2, arg3, arg4, arg5,
                (com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType) arg6,
                (com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType) arg7, arg8);
    }

    /** The business transaction of a remote transaction that a correlated call continues; it has no id of its own. */
    public TransactionDescriptor createDescriptor(long arg0, Object arg1) {
        return new TransactionDescriptor(-1L, com.fenvetra.ee.agent.appagent.kernel.AgentContext.getInstance()
                .newTransactionContext(getEnvironment().getName()), getTrackingConfig());
    }

    /** Starts the transaction that continues an upstream one, as the business transaction its names name. */
    public TransactionContext2 createDownstreamTransaction(List<String> arg0, List<String> arg1, List<String> arg2, List<String> arg3, List<String> arg4, List<String> arg5, Object arg6, Object arg7, List<CallChainElement> arg8) {
        return createContext(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    /** Starts the request state of an entry point's call on the calling thread (arg0/arg1: the request and response). */
    public TransactionState createTransaction(Object arg0, Object arg1, Object arg2, Object arg3) {
        com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestContextImpl state =
                new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestContextImpl(
                        (com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType) arg2,
                        (com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType) arg3);
        state.setOwner(arg0);
        state.setOwner(arg1);
        TransactionContext context = getTransactionContext();
        if (context instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) {
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context).setState(state);
        }
        return state;
    }

    /** Starts the request state of a call of the entry point type on the calling thread, with the match rule and name given. */
    public TransactionState startTransaction(com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType type,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType btType,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule rule, String name) {
        com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestContextImpl state =
                (com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestContextImpl) createTransaction(null, null, type, btType);
        if (rule != null) {
            state.setMatchPointRule(rule, name);
        }
        state.setName(name);
        return state;
    }

    /** Makes the transaction the calling thread's current one, in the thread's context too. */
    private TransactionContext2 begin(TransactionContext2 transaction) {
        THREAD_TRANSACTION.set(transaction);
        transaction.setActive(true);
        for (com.fenvetra.ee.util.javaspecific.ObjectIterator<TransactionContext2> it = timedContexts.keyIterator(); it.hasNext(); ) {
            if (it.next().isCompleted()) {
                it.remove();
            }
        }
        timedContexts.put(transaction, new TimedThreadContext(Thread.currentThread(), com.fenvetra.ee.util.Clock.now(), getTransactionState()));
        TransactionContext context = getTransactionContext();
        transaction.setTransactionContext(context);
        if (context instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) {
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context).setCurrentSnapshot(transaction);
        }
        return transaction;
    }

    public Object describeState() {
        return null;
    }

    public void endCorrelation() {
    }

    public void endEntryPoint() {
    }

    public TransactionErrors errorCollector() {
        return errors;
    }

    public EventReporter eventReporter() {
        return this.eventReporter;
    }

    /** The activity the payload carries (see {@link #lookupTransaction}). */
    public Transaction findTrackedActivity(Object payload, boolean create) {
        return lookupTransaction(payload, create);
    }

    /** Starts the call graph (the snapshot) of a transaction found slow while it runs. */
    public void generateCallGraph(TransactionContext2 arg0, Object arg1) {
        startSnapshot(arg0, arg1);
    }

    /** The exit call the calling thread's transaction is in, if any. */
    public ExitCallContext getActiveExitCall() {
        TransactionContext2 transaction = getCurrentContext();
        return transaction == null ? null : transaction.getCurrentExitCall();
    }

    public TransactionContext2 getActiveTransaction() {
        return THREAD_TRANSACTION.get();
    }

    public int getActivityLimit() {
        return this.activityLimit;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AgentSettings getAgentConfig() {
        return this.agentConfig;
    }

    public String getAgentConfiguration() {
        return this.agentConfiguration;
    }

    /** The agent context of the monitor's service, through which its events are sent. */
    public Object getAgentContext() {
        return this.agentContext;
    }

    public void setAgentContext(Object value) {
        this.agentContext = value;
    }

    public IConfigurationChannel getAgentInfo() {
        return getConfigChannel();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AgentSettings getAgentProperties() {
        return this.agentConfig;
    }

    public com.fenvetra.ee.agent.appagent.kernel.spi.IKernel getAgentRuntime() {
        return com.fenvetra.ee.agent.appagent.kernel.JavaAgent.getInstance().getKernel();
    }

    private final AgentStatus agentStatus = new AgentStatus();

    public AgentStatus getAgentStatus() {
        return agentStatus;
    }

    public Object getAlias() {
        return this.alias;
    }

    /** What reports the async transactions' metrics: the transaction tracker. */
    public MetricsReporter getAsyncConfig() {
        return this.transactionTracker;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncPlaceholders getAsyncContext() {
        return this.asyncContext;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncStartTracker getAsyncTracker() {
        return this.asyncTracker;
    }

    /** The async transaction configs the controller sent last. */
    public abstract AsyncTransactionConfigs getAsyncTransactionConfigs();

    /** The kernel's metric service, once the monitor is joined to the kernel. */
    protected abstract com.fenvetra.ee.agent.appagent.kernel.spi.ConfigService getMetricChannel();

    public BTStateRegistry getBTStateRegistry() {
        return this.btRegistry;
    }

    public Object getBackendLimit() {
        return this.backendLimit;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getBackendMetrics() {
        return this.backendMetrics;
    }

    public Object getBackendRegistry() {
        return this.backendRegistry;
    }

    public BciEngineContext getBciEngine() {
        return this.bciEngineContext;
    }

    public BciEngineContext getBciEngineContext() {
        return this.bciEngineContext;
    }

    /** Whether the monitor runs; the monitor itself is switched on and off. */
    public abstract boolean isEnabled();

    public void setBciEngineContext(BciEngineContext bciEngineContext) {
        this.bciEngineContext = bciEngineContext;
    }

    public BTStateRegistry getBtRegistry() {
        return this.btRegistry;
    }

    public BTStateRegistry getBtStateRegistry() {
        return this.btRegistry;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

    public int getCallChainLimit() {
        return this.callChainLimit;
    }

    public Object getCallGraphName() {
        return this.callGraphName;
    }

    public CallMetrics getCallMetrics() {
        return this.callMetrics;
    }

    /** The snapshot manager records the calls (class, call type, display name) of the call graphs. */
    public SnapshotManagerApi getCallRecorder() {
        return this.snapshotManager;
    }

    public SnapshotManagerApi getCallRegistry() {
        return this.snapshotManager;
    }

    public SnapshotManagerApi getCallTracker() {
        return this.snapshotManager;
    }

    public void setSnapshotManager(SnapshotManagerApi snapshotManager) {
        this.snapshotManager = snapshotManager;
    }

    public Object getCallTypeRegistry() {
        return this.callTypeRegistry;
    }

    public CanonicalizerService getCanonicalizerService() {
        return this.canonicalizerService;
    }

    /** The BCI engine, the transformer of the classes. */
    public Object getClassTransformer() {
        return getBciEngineContext();
    }

    /** The agent's config manager: its channel to the controller, the controller's clock skew. */
    public com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager getCommonServices() {
        return this.commonServices;
    }

    /** The component's identity, as the config channel holds it. */
    public IConfigurationChannel getComponentInfo() {
        return getConfigChannel();
    }

    public Config getConfig() {
        return this.config;
    }

    /** The monitor's channel to the controller. */
    public abstract IConfigurationChannel getConfigChannel();

    public com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager getConfigManager() {
        return com.fenvetra.ee.agent.appagent.kernel.JavaAgent.getInstance().getKernel().getConfigManager();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig getConfiguration() {
        return this.configuration;
    }

    public IConfigurationChannel getConfigurationChannel() {
        return getConfigChannel();
    }

    public String[] getConfiguredClassNames(Object value) {
        return com.fenvetra.ee.util.string.StringUtil.splitOn(getConfigManager().getNodeProperty(String.valueOf(value)), ",");
    }

    /** The monitor keeps each thread's current transaction itself. */
    public TransactionContext3 getContextManager() {
        return this;
    }

    public TransactionContext3 getContextStore() {
        return this;
    }

    public ContinuationHandler getContinuationHandler() {
        return this.continuationHandler;
    }

    public Object getControllerInfo() {
        return this.controllerInfo;
    }

    public CorrelationCache getCorrelationCache() {
        return this.correlationCache;
    }

    public boolean getCorrelationData() {
        return this.correlationData;
    }

    public int getCorrelationHeaderLimit() {
        return this.correlationHeaderLimit;
    }

    public com.fenvetra.ee.util.spi.Counter getCrossAppCounter() {
        return this.crossAppCounter;
    }

    public TransactionContext2 getCurrentContext() {
        return THREAD_TRANSACTION.get();
    }

    public ExitCallContext getCurrentExitCallContext() {
        TransactionContext2 transaction = THREAD_TRANSACTION.get();
        return transaction == null ? null : transaction.getExitCallContext();
    }

    public Object getCurrentExitContext() {
        return this.currentExitContext;
    }

    public TransactionState getCurrentState() {
        return currentRequest();
    }

    public TransactionContext2 getCurrentThreadContext() {
        return THREAD_TRANSACTION.get();
    }

    public TransactionContext2 getCurrentTransaction() {
        return THREAD_TRANSACTION.get();
    }

    public TransactionContext2 getCurrentTransactionContext() {
        return THREAD_TRANSACTION.get();
    }

    public TransactionState getCurrentTransactionState() {
        return currentRequest();
    }

    public Object getCustomInterceptor() {
        return this.customInterceptor;
    }

    public long getDefaultEventDuration() {
        return this.defaultEventDuration;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiscoveryRecorder getDiscoveryRecorder() {
        return this.discoveryRecorder;
    }

    public DropCounts getDropCounts() {
        return this.dropCounts;
    }

    public Object getEndpoint() {
        return this.endpoint;
    }

    /** The context of the calling thread's entry point. */
    public TransactionContext getEntryPointContext() {
        return getTransactionContext();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointRegistry getEntryPointRegistry() {
        return this.entryPointRegistry;
    }

    public Object getEntryPointType() {
        return this.entryPointType;
    }

    public EntryState getEntryState() {
        return this.entryState;
    }

    public Environment getEnvironment() {
        return this.environment;
    }

    public TransactionErrors getErrorCollector() {
        return errors;
    }

    public TransactionErrors getErrorHandler() {
        return errors;
    }

    public ErrorMetricsSink getErrorMetrics() {
        return this.errorMetrics;
    }

    public TransactionErrors getErrorRecorder() {
        return errors;
    }

    /** The errors recorded by the transactions. */
    public java.util.Collection<ErrorInfo> getErrorRegistry() {
        return this.errorRegistry;
    }

    public TransactionErrors getErrorReporter() {
        return errors;
    }

    public ErrorState getErrorState() {
        return this.errorState;
    }

    /** Declares the entry point (its type, business transaction type, matched rule and name) of the thread's next transaction. */
    public void setEntryPoint(com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType entryPointType,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType btType,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule rule, String name) {
        THREAD_ENTRY_POINT.set(new Object[] { entryPointType, btType, rule, name });
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSupport getHttpSupport() {
        return this.httpSupport;
    }

    /** The EUM state pending on the calling thread's context. */
    public EumRequestState getEumRequestState() {
        TransactionContext context = getTransactionContext();
        return context instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState ? ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context).getEumPending() : null;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEventBus getEventBus() {
        return this.eventBus;
    }

    public EventReporter getEventReporter() {
        return this.eventReporter;
    }

    public EventService getEventService() {
        return this.eventService;
    }

    public TransactionEvents getEvents() {
        return this.events;
    }

    public boolean getExitCallInfo() {
        return this.exitCallInfo;
    }

    /** Joins the monitor to the agent's config manager; builds its exit call registry. */
    public void setAgentServices(com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager configManager) {
        this.commonServices = configManager;
        if (this.exitCallManager == null) {
            this.exitCallManager = new ExitCallRegistry(this, null);
        }
    }

    public ExitCallRegistry getExitCallManager() {
        return this.exitCallManager;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getExitCallMetrics() {
        return this.exitCallMetrics;
    }

    /** What makes the component's exit call metrics: the exit call tracker's recorder. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallTracker getExitCallMetricsFactory() {
        return this.exitCallTracker;
    }

    /** Adds the snapshot exit calls of the custom exit call API to the transaction's snapshot. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallService getExitCallRecorder() {
        return this.exitCallService;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallService getExitCallService() {
        return this.exitCallService;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallTracker getExitCallTracker() {
        return this.exitCallTracker;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallStatsCallback getExitCallback() {
        return this.exitCallback;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfiguration getExitPointConfig() {
        return this.exitPointConfig;
    }

    /** The exit points' registry of resolved calls: the exit call registry. */
    public ExitCallRegistry getExitPointManager() {
        return this.exitCallManager;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getExitPointStats() {
        return this.exitPointStats;
    }

    public boolean getFeatureFlags() {
        return this.featureFlags;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AttachmentFlushTask getFlushTask() {
        return this.flushTask;
    }

    public ForkedTaskContext getForkedTaskContext(Object value) {
        return null;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getForwardedExitCallStats() {
        return this.forwardedExitCallStats;
    }

    public Object getHostInfoProvider() {
        return this.hostInfoProvider;
    }

    public Object getHub() {
        return this.hub;
    }

    /** The recorder of the info points' metrics. */
    public abstract MetricRecorder2 getInfoPointMetricRecorder();

    public InstrumentationService getInstrumentationService() {
        return this.instrumentationService;
    }

    public Object getInterceptionManager() {
        return this.interceptionManager;
    }

    private volatile ILogAppenderConfig[] logAppenderConfigs;
    private volatile boolean configComplete;
    private volatile Object runtimeSettings;

    /** The log appender settings of the controller's log analytics, as one config asking each in turn. */
    public ILogAppenderConfig getLogAppenderConfig(Object value) {
        final ILogAppenderConfig[] configs = this.logAppenderConfigs;
        if (configs == null || configs.length == 0) {
            return null;
        }
        return new ILogAppenderConfig() {
            public String getPatternForAppender(String appenderName) {
                for (ILogAppenderConfig config : configs) {
                    String pattern = config == null ? null : config.getPatternForAppender(appenderName);
                    if (pattern != null) {
                        return pattern;
                    }
                }
                return null;
            }
        };
    }

    public void updateLogAppenderConfigs(ILogAppenderConfig[] configs) {
        this.logAppenderConfigs = configs;
    }

    /** Whether the controller has sent all of this agent's configuration. */
    public void setConfigComplete(boolean complete) {
        this.configComplete = complete;
    }

    /** Takes the runtime settings of a config poll; a poll that carries none leaves the last ones. */
    public void applyRuntimeSettings(Object settings) {
        if (settings != null) {
            this.runtimeSettings = settings;
        }
    }

    public MarkerState getMarkerState() {
        return this.markerState;
    }

    public int getMaxBackends() {
        return this.maxBackends;
    }

    /** The most business transactions the agent registers: the registration limit. */
    public int getMaxBusinessTransactions() {
        return registrationLimitSetting.getValue();
    }

    public int getMaxEntries() {
        return this.maxEntries;
    }

    public int getMaxValueLength() {
        return this.maxValueLength;
    }

    public int getMaxValuesPerKey() {
        return this.maxValuesPerKey;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MessageFlowRecorder getMessageFlowRecorder() {
        return this.messageFlowRecorder;
    }

    public MetricPipe getMetricPipe() {
        return this.metricPipe;
    }

    /** The kernel's metric service. */
    public com.fenvetra.ee.agent.appagent.kernel.spi.ConfigService getMetricService() {
        return getMetricChannel();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsProvider getMetricsProvider() {
        return this.metricsProvider;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric getMetricsRegistry() {
        return this.metricsRegistry;
    }

    public TransactionMetricsReporter getMetricsReporter() {
        return this.metricsReporter;
    }

    public int getMinimumRequestCount() {
        return this.minimumRequestCount;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats getMultiCallMetrics() {
        return this.multiCallMetrics;
    }

    /** The network monitor of the NETWORK exit point's control. */
    public abstract NetworkTransactionMonitor getNetworkMonitor();

    public NetworkTransactionMonitor getNetworkTransactionMonitor() {
        return getNetworkMonitor();
    }

    public TransactionContext2 getOriginTransaction() {
        return this.originTransaction;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.OverflowBackendFactory getOverflowBackendFactory() {
        return this.overflowBackendFactory;
    }

    public TransactionDescriptor getOverflowCollector() {
        return this.overflowCollector;
    }

    public ThresholdComparison getPerformanceEvaluator() {
        return this.performanceEvaluator;
    }

    public String[] getPrefixList(String value) {
        return null;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.PropertyCache getPropertyCache() {
        return this.propertyCache;
    }

    public Object getRegistrationContext() {
        return this.registrationContext;
    }

    /** The most business transactions the agent registers, as the controller set it. */
    public int getRegistrationLimit() {
        return this.registrationLimitSetting.getValue();
    }

    public BTStateRegistry getRegistry() {
        return this.btRegistry;
    }

    public Object getRequestContext() {
        return this.requestContext;
    }

    /** The runtime context of the calling thread's transaction: the thread's context. */
    public ExitCallCollector getRuntimeContext() {
        return (ExitCallCollector) getTransactionContext();
    }

    /** The transaction context current on the thread, whose service the entry points name. */
    public TransactionContext2 getServiceContext() {
        return THREAD_TRANSACTION.get();
    }

    /** The registry of the service endpoints transactions reach. */
    public abstract ServiceEndpointCorrelator getServiceEndpointCorrelator();

    public Object getServices() {
        return this.services;
    }

    public boolean getSettings() {
        return this.settings;
    }

    public SnapshotManagerApi getSnapshotCollector() {
        return this.snapshotManager;
    }

    /** The transaction (its snapshot context) running on the current thread. */
    public TransactionContext2 getSnapshotContext() {
        return THREAD_TRANSACTION.get();
    }

    public SnapshotManagerApi getSnapshotManager() {
        return this.snapshotManager;
    }

    /** The snapshot service's hotspot service. */
    public HotspotService getSnapshotModule() {
        return snapshotManager == null ? null : snapshotManager.getHotspotService();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotDataRecorder getSnapshotRecorder() {
        return this.snapshotRecorder;
    }

    /** The snapshot being collected on the calling thread. */
    public SnapshotCollector getSnapshotService() {
        return snapshotManager == null ? null : snapshotManager.getCurrentCollector();
    }

    public TransactionState getState() {
        return getTransactionState();
    }

    public Object getStateInfo() {
        return this.stateInfo;
    }

    public Object getStateSummary() {
        return this.stateSummary;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SuspensionManager getSuspensionManager() {
        return this.suspensionManager;
    }

    public Object getThread() {
        return this.thread;
    }

    public TransactionContext getThreadContext() {
        return getTransactionContext();
    }

    public ThresholdEvaluator getThresholdComparator() {
        return this.thresholdEvaluator;
    }

    public ThresholdEvaluator getThresholdEvaluator() {
        return this.thresholdEvaluator;
    }

    /** The running transactions with the timing of their threads; the stall and slow-transaction checks scan them. */
    private final com.fenvetra.ee.util.javaspecific.ConcurrentMap2<TransactionContext2, TimedThreadContext> timedContexts =
            new com.fenvetra.ee.util.javaspecific.ConcurrentMap2<TransactionContext2, TimedThreadContext>();

    public com.fenvetra.ee.util.javaspecific.ConcurrentMap2<TransactionContext2, TimedThreadContext> getTimedContexts() {
        return timedContexts;
    }

    public TimedThreadContext getTimedContext(TransactionContext2 value) {
        return value == null ? null : timedContexts.get(value);
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig getTrackingConfig() {
        return this.trackingConfig;
    }

    public TransactionDescriptor getTransaction(Object value) {
        return transactionCache.get(value);
    }

    public java.util.Map<Object, TransactionDescriptor> getTransactionCache() {
        return this.transactionCache;
    }

    /** The request of the calling thread's transaction context, if the thread has one; no context is made for it. */
    private TransactionState currentRequest() {
        TransactionContext context = THREAD_CONTEXT.get();
        return context == null ? null : context.getCurrentRequest();
    }

    /** The calling thread's transaction context; made at its first call on the thread. */
    public TransactionContext getTransactionContext() {
        TransactionContext context = THREAD_CONTEXT.get();
        if (context == null) {
            // the exit point interceptors' begin reads the context's transaction and state, their end the thread's
            context = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState() {
                public TransactionContext2 getTransaction() { return TransactionContext3.this.getCurrentTransaction(); }
            };
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context)
                    .setExitCallObserver(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallObserver.NONE);
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context)
                    .setReportingContext(new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadReportingContext(context));
            THREAD_CONTEXT.set(context);
        }
        return context;
    }

    public TransactionContext2 getTransactionContext2() {
        return getCurrentTransaction();
    }

    public Object getTransactionDescriptor() {
        return this.transactionDescriptor;
    }

    /** The ids of the business transactions the registry knows. */
    public List<Long> getTransactionIds() {
        List<Long> ids = new java.util.ArrayList<Long>();
        BTStateRegistry registry = getRegistry();
        if (registry != null) {
            for (TransactionDescriptor descriptor : registry.getTransactions()) {
                ids.add(descriptor.getId());
            }
        }
        return ids;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener getTransactionListener() {
        return this.transactionListener;
    }

    public HotspotService getTransactionMonitor() {
        return getSnapshotModule();
    }

    /** The engine that weaves the monitor's interceptors. */
    public BciEngineContext getTransactionMonitorContext() {
        return getBciEngine();
    }

    public Object getTransactionRegistry() {
        return this.transactionRegistry;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig getTransactionSettings() {
        return this.trackingConfig;
    }

    public TransactionState getTransactionState() {
        return currentRequest();
    }

    public MetricsReporter getTransactionTracker() {
        return this.transactionTracker;
    }

    public boolean hasCorrelation() {
        return this.correlation;
    }

    public boolean hasError() {
        return this.error;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isAllClassesMonitored() {
        return this.allClassesMonitored;
    }

    public boolean isBackendNameResolutionEnabled() {
        return this.backendNameResolutionEnabled;
    }

    public boolean isBelowLimits(TransactionContext2 value) {
        return false;
    }

    public boolean isCollecting() {
        return this.collecting;
    }

    public boolean isCorrelating() {
        return this.correlating;
    }

    public boolean isCorrelationActive() {
        return this.correlationActive;
    }

    public boolean isCorrelationAllowed() {
        return this.correlationAllowed;
    }

    public boolean isCorrelationEnabled() {
        return this.correlationEnabled;
    }

    public boolean isCorrelationErrorReported() {
        return this.correlationErrorReported;
    }

    public boolean isCorrelationOnly() {
        return this.correlationOnly;
    }

    public boolean isDevModeActive() {
        return this.devModeActive;
    }

    public void setDevMode(boolean value) {
        this.devModeActive = value;
    }

    public boolean isDirectAccessEnabled() {
        return this.directAccessEnabled;
    }

    public boolean isEntryPointCaptureEnabled() {
        return this.entryPointCaptureEnabled;
    }

    public boolean isErrorDetailCaptureEnabled() {
        return this.errorDetailCaptureEnabled;
    }

    public boolean isExcluded(String arg0, Object arg1) {
        return false;
    }

    public boolean isExitCallCollectionEnabled(TransactionContext2 value) {
        return false;
    }

    public boolean isExitCallEndNotificationEnabled() {
        return this.exitCallEndNotificationEnabled;
    }

    public boolean isExitCallResultTrackingEnabled() {
        return this.exitCallResultTrackingEnabled;
    }

    public boolean isFastPollingRequired() {
        return this.fastPollingRequired;
    }

    public boolean isHttpCaptureEnabled() {
        return this.httpCaptureEnabled;
    }

    /** Whether a business transaction of this id is registered. */
    public boolean isKnownTransactionId(long value) {
        return btRegistry != null && btRegistry.findDescriptor(value) != null;
    }

    public boolean isLimitOverridden() {
        return this.limitOverridden;
    }

    public boolean isNameExcluded(String arg0, Object arg1) {
        return false;
    }

    public boolean isOutOfTransactionTimingEnabled() {
        return this.outOfTransactionTimingEnabled;
    }

    public boolean isPojoDiscoveryEnabled() {
        return this.pojoDiscoveryEnabled;
    }

    public boolean isPropertyEnabled(Object value) {
        return false;
    }

    public boolean isRegistrationDisabled() {
        return this.registrationDisabled;
    }

    /** Whether the agent is stopping. */
    public boolean isShuttingDown() {
        return com.fenvetra.ee.agent.appagent.kernel.AgentKernel.getInstance().isShuttingDown();
    }

    public boolean isSuppressed() {
        return this.suppressed;
    }

    public boolean isTracked(String value) {
        return false;
    }

    public boolean isTrackingOutsideTransactions() {
        return this.trackingOutsideTransactions;
    }

    public boolean isTransactionTracked(TransactionContext2 value) {
        return false;
    }

    public boolean isUpgradeMode() {
        return this.upgradeMode;
    }

    public Transaction lookupTransaction(Object arg0, boolean arg1) {
        return null;
    }

    public TransactionMetricsReporter metricsReporter() {
        return this.metricsReporter;
    }

    /** The exit call context of the thread's running exit call, that its exit call fills in. */
    public ExitCallContext newExitCallContext() {
        return getCurrentExitCallContext();
    }

    /** Starts the transaction's call stack at the given root node. */
    public void pushCallStack(TransactionContext2 transaction, Object rootNode) {
        transaction.pushCallNode(rootNode);
    }

    public void recordDiscoveryExcluded(Object arg0, Object arg1) {
    }

    /** Counts the failed transaction's errors and the time it took since it started. */
    public void recordErrors(TransactionContext2 transaction, long startTime) {
        errorMetrics.record(System.currentTimeMillis() - startTime);
        transaction.setErrorsRecorded(true);
    }

    public void recordExitChain(List<CallChainElement> value) {
    }

    public void recordMetrics(TransactionContext2 arg0, long arg1) {
    }

    /** Makes the transaction the current one of the calling thread. */
    public void registerContext(TransactionContext2 value) {
        activate(value);
    }

    public void registerEntryPointType(Object arg0, Object arg1) {
    }

    public void registerListener(PendingCallsListener value) {
    }

    /** Adds an observer of the config data the monitor is sent. */
    public void registerObserver(Object value) {
        TransactionMonitorService3.addObserver((java.util.Observer) value);
    }

    public void registerTransaction(TransactionContext2 value) {
        THREAD_TRANSACTION.set(value);
    }

    /** Drops the ended transaction from the registered ones and from the calling thread. */
    public void removeContext(TransactionContext2 transaction) {
        unregister(transaction);
        timedContexts.remove(transaction);
        if (THREAD_TRANSACTION.get() == transaction) {
            THREAD_TRANSACTION.remove();
        }
    }

    public void reset() {
    }

    public void resetMarkerState() {
    }

    public Object resolveTransaction(Object value) {
        return null;
    }

    public void restoreThreadContext(TransactionContext arg0, boolean arg1) {
        THREAD_CONTEXT.set(arg0);
    }

    public void restoreTransaction(Object arg0, Object arg1) {
    }

    /** Resumes a suspended transaction on the calling thread. */
    public void resumeSuspended(TransactionContext2 transaction) {
        transaction.setSuspended(false);
        activate(transaction);
    }

    public void setBackendId(Object value) {
        this.backendId = value;
    }

    /** Sets the root node of the transaction's call graph. */
    public abstract void setCallNode(TransactionContext2 arg0, Object arg1);

    public void setCorrelationErrorReported() {
        this.correlationErrorReported = true;
    }

    public void setCorrelationGuid(Object value) {
        this.correlationGuid = value;
    }

    public void setCorrelationHeader(String value) {
        this.correlationHeader = value;
    }

    public void setCurrentTransaction(TransactionState value) {
        ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) getTransactionContext()).setState(value);
    }

    public void setExternalKey(String value) {
        this.externalKey = value;
    }

    public void setIncomingCallChain(List<CallChainElement> value) {
        this.incomingCallChain = value;
    }

    public void setPojoEnabled(boolean value) {
        this.pojoEnabled = value;
    }

    public void setRequestId(long value) {
        this.requestId = value;
    }

    public void setSlowRequest(boolean value) {
        this.slowRequest = value;
    }

    public void setSnapshotActive(boolean value) {
        this.snapshotActive = value;
    }

    public void setSnapshotGuid(Object value) {
        this.snapshotGuid = value;
    }

    public void setSnapshotId(Object value) {
        this.snapshotId = value;
    }

    public void setTransactionName(Object value) {
        this.transactionName = value;
    }

    public boolean shouldSkipCall() {
        return SKIP_CALL.get() != null;
    }

    public boolean shouldSplitMethods() {
        return false;
    }

    public boolean shouldSplitXpath() {
        return false;
    }

    /** Marks the calling thread's next call to be skipped: no transaction is started for it. */
    public void skipTransaction() {
        SKIP_CALL.set(Boolean.TRUE);
    }

    /** Starts the transaction's call graph (its snapshot), rooted as given. */
    public void startCallGraph(TransactionContext2 arg0, Object arg1) {
        startSnapshot(arg0, arg1);
    }

    /** Starts the transaction's snapshot, its call graph rooted as given, with the snapshot service. */
    public void startSnapshot(TransactionContext2 arg0, Object arg1) {
        if (snapshotManager instanceof com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) {
            ((com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) snapshotManager).startSnapshot(arg0,
                    (com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor) arg1);
        }
    }

    public void submit(TransactionContext2 value) {
        submitSnapshot(value);
    }

    /** Completes the transaction's snapshot and hands it to the snapshot service to be sent. */
    public void submitSnapshot(TransactionContext2 value) {
        if (snapshotManager instanceof com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) {
            ((com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService) snapshotManager).endSnapshot(value, 0L);
        }
    }

    /** Suspends the transaction: it leaves the calling thread until a thread resumes it. */
    public void suspendContext(TransactionContext2 transaction) {
        transaction.setSuspended(true);
        if (THREAD_TRANSACTION.get() == transaction) {
            THREAD_TRANSACTION.remove();
        }
    }

    public boolean useDefaultHttpErrorCodes() {
        return false;
    }

    /** Transactions in flight that other threads may join, by id or name. */
    private final java.util.concurrent.ConcurrentHashMap<Object, TransactionContext2> registered =
            new java.util.concurrent.ConcurrentHashMap<Object, TransactionContext2>();

    public TransactionContext2 get(Object key) {
        return key == null ? null : registered.get(key);
    }

    public void register(TransactionContext2 transaction, Object key) {
        if (transaction != null && key != null) {
            registered.put(key, transaction);
        }
    }

    /** Drops the ended transaction: from the joinable ones, and from the running ones, the thread and its context as begin put it there. */
    public void unregister(TransactionContext2 transaction) {
        registered.values().removeIf(t -> t == transaction);
        transaction.setActive(false);
        timedContexts.remove(transaction);
        if (THREAD_TRANSACTION.get() == transaction) {
            THREAD_TRANSACTION.remove();
        }
        TransactionContext context = THREAD_CONTEXT.get();
        if (context instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState && context.getCurrentSnapshot() == transaction) {
            ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionState) context).setCurrentSnapshot(null);
        }
    }

    // ---- members the discovery, interceptors and timers use ----

    /** A limit held by the monitor: its maximum as the controller set it, no limit until then. */
    /** The environment the transactions run in: the application the agent reports to. */
    public static final class Environment {
        public String getName() {
            return com.fenvetra.ee.agent.appagent.kernel.AgentContext.getInstance().getAppName();
        }
    }

    /** How often each transaction (name, entry point type, dropped or kept) was met. */
    public static final class DropCounts {
        private final java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.atomic.AtomicInteger> counts =
                new java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.atomic.AtomicInteger>();

        public void record(String name, com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType type, boolean dropped) {
            String key = name + '/' + type + '/' + dropped;
            java.util.concurrent.atomic.AtomicInteger count = counts.get(key);
            if (count == null) {
                java.util.concurrent.atomic.AtomicInteger created = new java.util.concurrent.atomic.AtomicInteger();
                count = counts.putIfAbsent(key, created);
                if (count == null) {
                    count = created;
                }
            }
            count.incrementAndGet();
        }
    }

    public static final class Limit {
        private volatile int value;

        public Limit(int value) {
            this.value = value;
        }

        public int getMax() {
            return value;
        }

        public int getValue() {
            return value;
        }

        public void set(int value) {
            this.value = value;
        }
    }

    public final Limit entryPointLimits = new Limit(Integer.MAX_VALUE);
    public final Limit registrationLimitSetting = new Limit(Integer.MAX_VALUE);

    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallReporter exitCallReporter = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallReporter();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder metricRecorder = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder();
    { transactionTracker = new MetricsReporter(errorMetrics, metricRecorder, this); }
    private final java.util.Set<Long> detailRequestedIds = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Long, Boolean>());
    private final java.util.concurrent.atomic.AtomicLong skippedDetections = new java.util.concurrent.atomic.AtomicLong();
    private static final ThreadLocal<TransactionDescriptor> THREAD_DESCRIPTOR = new ThreadLocal<TransactionDescriptor>();
    private volatile boolean locked;
    private volatile boolean exclusionCheckEnabled;
    private volatile boolean threadTimingEnabled;

    public void clearCurrent() {
        THREAD_TRANSACTION.remove();
        TransactionContext context = THREAD_CONTEXT.get();
        if (context != null) {
            context.clearCurrentRequest();
        }
    }

    public void clearCurrentContext() {
        THREAD_CONTEXT.remove();
    }

    public void clearPending() {
        clearPendingState();
        deferred = false;
    }

    /** Marks the transaction completed and drops it from the thread when it is the thread's current one. */
    public void complete(TransactionContext2 transaction) {
        transaction.setCompleted(true);
        timedContexts.remove(transaction);
        if (THREAD_TRANSACTION.get() == transaction) {
            THREAD_TRANSACTION.remove();
        }
    }

    /** Starts the thread's transaction for a discovered entry point, named from the given name parts. */
    public TransactionContext2 createSnapshot(List<?> requestData, List<?> httpParams, List<?> cookies, List<?> headers, List<?> sessionData,
            List<String> nameParts, com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType btType,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType entryPointType, List<CallChainElement> callChain) {
        StringBuilder name = new StringBuilder();
        for (String part : nameParts) {
            name.append(part);
        }
        TransactionDescriptor descriptor = getBtRegistry().findOrCreate(name.toString(), entryPointType, btType, null, null);
        TransactionContext2 transaction = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext(descriptor);
        transaction.setTransactionName(name.toString());
        transaction.setCallChain(callChain);
        return begin(transaction);
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallReporter getExitCallReporter() {
        return exitCallReporter;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder getMetricRecorder() {
        return metricRecorder;
    }

    /** The thread's transaction for the descriptor set last; started when the thread has none. */
    public TransactionContext2 getSnapshot() {
        TransactionDescriptor descriptor = THREAD_DESCRIPTOR.get();
        if (descriptor == null) {
            return null;
        }
        TransactionContext2 transaction = THREAD_TRANSACTION.get();
        return transaction != null ? transaction : begin(new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext(descriptor));
    }

    public void setTransactionDescriptor(TransactionDescriptor descriptor) {
        THREAD_DESCRIPTOR.set(descriptor);
    }

    /** Whether the incoming call chain holds a call whose name the kill switch's prefix names. */
    public boolean isBlockedByKillSwitch(List<CallChainElement> chain, String prefix) {
        if (prefix == null || prefix.length() == 0 || chain == null) {
            return false;
        }
        for (CallChainElement element : chain) {
            if (element != null && element.getName() != null && element.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDetailRequested(long transactionId) {
        return detailRequestedIds.contains(transactionId);
    }

    public void setDetailRequested(long transactionId, boolean requested) {
        if (requested) {
            detailRequestedIds.add(transactionId);
        } else {
            detailRequestedIds.remove(transactionId);
        }
    }

    public boolean isExclusionCheckEnabled() {
        return exclusionCheckEnabled;
    }

    public void setExclusionCheckEnabled(boolean enabled) {
        this.exclusionCheckEnabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isThreadTimingEnabled() {
        return threadTimingEnabled;
    }

    public void setThreadTimingEnabled(boolean enabled) {
        this.threadTimingEnabled = enabled;
    }

    public void onDetectionSkipped() {
        skippedDetections.incrementAndGet();
    }

    public long getSkippedDetections() {
        return skippedDetections.get();
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * The errors the interceptors report: each is added to the transaction current on the thread and
     * queued by the monitor's error service, and the URI patterns that are errors are those the config set.
     */
    public class TransactionErrors implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorCollector {
        private volatile com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern[] errorPatterns =
                new com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern[0];

        public com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern[] getErrorPatterns() {
            return errorPatterns;
        }

        public void setErrorPatterns(com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern[] patterns) {
            this.errorPatterns = patterns;
        }

        public void report(ErrorInfo error) {
            TransactionContext2 transaction = THREAD_TRANSACTION.get();
            if (error != null && transaction != null) {
                transaction.addError(error);
            }
            if (error != null) {
                getHttpSupport().report(error);
            }
        }

        public void add(ErrorInfo error) {
            report(error);
        }

        public void addError(ErrorInfo error) {
            report(error);
        }

        public void record(ErrorInfo error) {
            report(error);
        }
    }

    private final TransactionErrors errors = new TransactionErrors();

    private final TransactionEvents events = new TransactionEvents();

    /** The agent events the monitor reported, by key; putting one publishes it as a warning through the event service. */
    public final class TransactionEvents {
        private final java.util.Set<String> keys = java.util.concurrent.ConcurrentHashMap.newKeySet();

        public TransactionEvents getStore() {
            return this;
        }

        public boolean contains(String key) {
            return keys.contains(key);
        }

        public void put(String key, String summary, java.util.Map<String, String> details) {
            keys.add(key);
            eventReporter.report(new com.fenvetra.ee.events.AgentEventData(System.currentTimeMillis(),
                    com.fenvetra.ee.controller.api.constants.NotificationSeverity.WARN,
                    com.fenvetra.ee.controller.api.constants.EventType.AGENT_EVENT, details, summary));
        }
    }

    /** Reports agent events through the agent's event service. */
    public final class EventReporter {
        public void report(com.fenvetra.ee.events.AgentEventData event) {
            EventService service = getEventService();
            if (service != null) {
                service.publish(event);
            }
        }

        /** Reports a transaction that ended with errors (the error count) as an application error event. */
        public void report(int errorCount, TransactionContext2 transaction) {
            if (errorCount > 0) {
                report(new com.fenvetra.ee.events.AgentEventData(System.currentTimeMillis(),
                        com.fenvetra.ee.controller.api.constants.NotificationSeverity.ERROR,
                        com.fenvetra.ee.controller.api.constants.EventType.APPLICATION_ERROR, null, transaction.getName()));
            }
        }
    }

    /** The monitor's call thresholds (the snapshot service sets them) and its switches. */
    public static final class Config {
        private volatile boolean jbossWsEnabled = true;

        public long getExitCallThresholdMs() {
            return com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds.exitCallThreshold;
        }

        public long getSlowCallThresholdMs() {
            return com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds.slowCallThreshold;
        }

        public boolean isSlowCallThresholdEnabled() {
            return getSlowCallThresholdMs() > 0;
        }

        public boolean isJBossWsEnabled() {
            return jbossWsEnabled;
        }
    }
}
