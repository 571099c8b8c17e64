package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.MemoryOverloadMonitor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitorConfiguration;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TimedThreadContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMetricsReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallIdResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricDescriptor;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import com.fenvetra.ee.rest.controller.request.AsyncTransactionConfigs;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointCorrelator;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TransactionMonitor extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3 implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider
{
    private final java.util.List<MemoryOverloadMonitor> overloadObservers = new java.util.concurrent.CopyOnWriteArrayList<MemoryOverloadMonitor>();

    private final Set configObjects = java.util.Collections.synchronizedSet(new java.util.HashSet());

    private final Set latestConfigObjects = java.util.Collections.synchronizedSet(new java.util.HashSet());

    private final Set latestSecondaryConfigObjects = java.util.Collections.synchronizedSet(new java.util.HashSet());

    private final ThreadLocal<String> correlationHeader = new ThreadLocal<String>();

    private final ThreadLocal<Boolean> transactionIdentified = new ThreadLocal<Boolean>();

    private final ThreadLocal<TransactionDescriptor> currentDescriptor = new ThreadLocal<TransactionDescriptor>();

    private final ThreadLocal<PojoEntryPointInterceptor> activityInterceptor = new ThreadLocal<PojoEntryPointInterceptor>();

    private final ThreadLocal<Transaction> attachedTransaction = new ThreadLocal<Transaction>();

    private final Map<TransactionContext2, RootNodeDescriptor> rootNodes = new java.util.concurrent.ConcurrentHashMap<TransactionContext2, RootNodeDescriptor>();

    private static final Set<TransactionContext2> SNAPSHOT_TRANSACTIONS = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<TransactionContext2, Boolean>());

    private volatile boolean enabled = true;

    private volatile int configVersion;

    private AsyncTransactionConfigs asyncTransactionConfigs;

    private SnapshotSettings snapshotSettings;



    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentServices agentServices = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentServices();

    private boolean configLocked;


    private final ServiceEndpointRegistry serviceEndpointRegistry = new ServiceEndpointRegistry();

    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRegistry backendRegistry = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRegistry();

    private TransactionMonitorControl[] controls;

    private com.fenvetra.ee.util.javaspecific.ConcurrentMap2<String, TransactionMonitorControl> controlsByName;

    private com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData configData;


    private IConfigurationChannel configChannel;
    private com.fenvetra.ee.agent.appagent.kernel.AgentContext2 metricService;
    private IConfigManager configManager;


    private ServiceEndpointCorrelator serviceEndpointCorrelator;

    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3.Limit endpointLimiter =
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3.Limit(Integer.MAX_VALUE);


    private boolean trackingOutsideTransactions;

    private com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi snapshotCollector;





    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2 infoPointMetricReporter;


    private Object agentState;


    private Object discoverySettings;

    private final TransactionMonitorState monitorState = new TransactionMonitorState();


    private Object contextRegistry;

    private TransactionContext transactionRegistry;



    private volatile EntryPointNames entryPointNames = new EntryPointNames();

    private boolean completionListenerTrackingEnabled;

    private com.fenvetra.ee.agent.commonservices.EventService eventService;

    private ErrorMetricsSink errorMetricsSink = new ErrorMetricsSink();

    private CallMetrics callMetrics = new CallMetrics();

    private boolean httpSnapshotEnabled;




    /** The most business transactions the monitor keeps (active and pending); no limit until one is set. */
    public final com.fenvetra.ee.util.javaspecific.BoundedCounter requestLimit = new com.fenvetra.ee.util.javaspecific.BoundedCounter(Integer.MAX_VALUE);

    private final CreationGate creationGate = new CreationGate(this);

    private final SamplingManager samplingManager = new SamplingManager();

    private final CrossAppManager crossAppManager = new CrossAppManager();

    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BackendMetricReporter backendMetricReporter = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BackendMetricReporter();



    private final ExitCallIdResolver exitCallIdResolver = new ExitCallIdResolver();

    /**
     * Joins the monitor to the agent: its channel to the controller, its config manager, the engine
     * that weaves its interceptors and the collector of its snapshots.
     */
    public void initialize(ServiceContext2 serviceContext, com.fenvetra.ee.agent.appagent.kernel.AgentRuntime runtime,
            com.fenvetra.ee.agent.commonservices.EventService eventService, com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi snapshotManager,
            IConfigManager configManager, Object bciEngine, Object scheduler)
    {
        this.configManager = configManager;
        setAgentContext(serviceContext);
        this.configChannel = configManager == null ? null : configManager.getIConfigChannel();
        this.eventService = eventService;
        setBciEngineContext((com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext) bciEngine);
        this.snapshotCollector = snapshotManager;
        this.serviceEndpointCorrelator = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointCache(
                new com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointDiagnosticsReporter(
                        new ConfigChannelWrapper(configChannel), eventService), this, getAppServerInfo());
        if (serviceContext instanceof com.fenvetra.ee.agent.appagent.kernel.AgentContextImpl)
        {
            metricService = ((com.fenvetra.ee.agent.appagent.kernel.AgentContextImpl) serviceContext).getMetricService();
        }
        if (metricService != null)
        {
            infoPointMetricReporter = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2(metricService);
        }
    }

    public IConfigManager getConfigManager()
    {
        return configManager;
    }

    public void addOverloadObserver(MemoryOverloadMonitor arg0)
    {
        overloadObservers.add(arg0);
    }

    /** Whether the memory monitor warned that the heap runs short. */
    public boolean isOverloaded()
    {
        return com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3.isHeapWarning();
    }

    /** The agent's configuration as the app server's details are kept in it (its server version). */
    public com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration getAppServerInfo()
    {
        return configChannel instanceof com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration
                ? (com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration) configChannel : null;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentServices getAgentServices()
    {
        return agentServices;
    }

    public boolean isConfigLocked()
    {
        return configLocked;
    }

    public void deleteEntities(Set arg0)
    {
        if (arg0 != null) {
            configObjects.removeAll(arg0);
            latestConfigObjects.removeAll(arg0);
            latestSecondaryConfigObjects.removeAll(arg0);
        }
    }

    public void updateConfigObjects(Set arg0)
    {
        configObjects.clear();
        if (arg0 != null) {
            configObjects.addAll(arg0);
        }
    }

    public void updateLatestConfigObjects(Set arg0)
    {
        latestConfigObjects.clear();
        if (arg0 != null) {
            latestConfigObjects.addAll(arg0);
        }
    }

    public void updateLatestSecondaryConfigObjects(Set arg0)
    {
        latestSecondaryConfigObjects.clear();
        if (arg0 != null) {
            latestSecondaryConfigObjects.addAll(arg0);
        }
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry getBTStateRegistry()
    {
        return getBtRegistry();
    }

    public ServiceEndpointRegistry getServiceEndpointRegistry()
    {
        return serviceEndpointRegistry;
    }

    public void onConfigUpdated()
    {
        configVersion++;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRegistry getBackendRegistry()
    {
        return backendRegistry;
    }

    public AsyncTransactionConfigs getAsyncTransactionConfigs()
    {
        return asyncTransactionConfigs;
    }

    protected com.fenvetra.ee.agent.appagent.kernel.spi.ConfigService getMetricChannel()
    {
        return metricService;
    }

    public void updateAsyncTransactionConfigs(AsyncTransactionConfigs arg0)
    {
        this.asyncTransactionConfigs = arg0;
        configVersion++;
    }

    public void resetEntryPointConfig()
    {
        entryPointNames = new EntryPointNames();
        configVersion++;
    }

    public void setControls(TransactionMonitorControl[] arg0)
    {
        this.controls = arg0;
    }

    /** The controls that are reached by name. */
    public void setControlsByName(com.fenvetra.ee.util.javaspecific.ConcurrentMap2<String, TransactionMonitorControl> controlsByName)
    {
        this.controlsByName = controlsByName;
    }

    /** Takes the transaction monitor service's settings. */
    public void configure(com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData configData)
    {
        this.configData = configData;
    }


    /** The agent's identity and clock as the controller channel knows them. */
    @Override
    public IConfigurationChannel getAgentInfo()
    {
        return configChannel;
    }

    public IConfigurationChannel getConfigChannel()
    {
        return configChannel;
    }


    public boolean isEnabled()
    {
        return enabled;
    }

    public void disable()
    {
        enabled = false;
    }

    public void enable()
    {
        enabled = true;
    }

    public ServiceEndpointCorrelator getServiceEndpointCorrelator()
    {
        return serviceEndpointCorrelator;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3.Limit getEndpointLimiter()
    {
        return endpointLimiter;
    }


    public boolean isTrackingOutsideTransactions()
    {
        return trackingOutsideTransactions;
    }

    public com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi getSnapshotCollector()
    {
        return snapshotCollector;
    }

    public NetworkTransactionMonitor getNetworkMonitor()
    {
        TransactionMonitorControl network = controls == null ? null
                : controls[com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType.NETWORK.ordinal()];
        return network instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkExitPoint
                ? ((com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkExitPoint) network).getMonitor() : null;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3.TransactionErrors getErrorHandler()
    {
        return super.getErrorHandler();
    }

    public boolean beginCorrelation(String arg0)
    {
        if (!enabled || shouldIgnore(arg0)) {
            return false;
        }
        correlationHeader.set(arg0);
        return true;
    }


    public void continueCorrelation(String arg0)
    {
        if (!shouldIgnore(arg0)) {
            correlationHeader.set(arg0);
        }
    }

    public void markTransactionIdentified()
    {
        transactionIdentified.set(Boolean.TRUE);
    }

    public void startTransaction(TransactionDescriptor arg0)
    {
        currentDescriptor.set(arg0);
        transactionIdentified.set(Boolean.TRUE);
    }

    public void markTransactionUnidentified()
    {
        transactionIdentified.set(Boolean.FALSE);
        currentDescriptor.remove();
    }

    public void handleMissingTransactionContext()
    {
        currentDescriptor.remove();
        correlationHeader.remove();
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2 getInfoPointMetricReporter()
    {
        return infoPointMetricReporter;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder2 getInfoPointMetricRecorder()
    {
        return infoPointMetricReporter;
    }

    public void attachCorrelationHeader(String arg0)
    {
        correlationHeader.set(arg0);
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3 getContextProvider()
    {
        return this;
    }

    public Object getAgentState()
    {
        return agentState;
    }

    public void startActivity(String arg0, int arg1, PojoEntryPointInterceptor arg2)
    {
        activityInterceptor.set(arg2);
        if (arg0 != null) {
            correlationHeader.set(arg0);
        }
    }

    public Object getDiscoverySettings()
    {
        return discoverySettings;
    }

    public TransactionMonitorState getMonitorState()
    {
        return monitorState;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry getBtRegistry()
    {
        return super.getBtRegistry();
    }

    public boolean handleIncomingCorrelation(String arg0)
    {
        return processCorrelationHeader(arg0);
    }

    public boolean shouldIgnore(String arg0)
    {
        return arg0 == null || arg0.length() == 0;
    }

    public Object getContextRegistry()
    {
        return contextRegistry;
    }

    public Object extractCookiesCorrelation(Object arg0)
    {
        return correlationHeader.get();
    }

    public TransactionContext getTransactionRegistry()
    {
        return transactionRegistry;
    }

    public void populateRequestMap(Object arg0, Map<String,String> arg1)
    {
        String header = correlationHeader.get();
        if (arg1 != null && header != null) {
            arg1.putAll(new HeaderBuilder(header).getValues());
        }
    }



    public EntryPointNames getEntryPointNames()
    {
        return entryPointNames;
    }

    public boolean isCompletionListenerTrackingEnabled()
    {
        return completionListenerTrackingEnabled;
    }

    public void logState(Logger arg0, Level arg1)
    {
        if (arg0 != null) {
            arg0.log(arg1, String.valueOf(enabled) + ' ' + correlationHeader.get() + ' ' + currentDescriptor.get());
        }
    }

    public com.fenvetra.ee.agent.commonservices.EventService getEventService()
    {
        return eventService;
    }

    public ErrorMetricsSink getErrorMetricsSink()
    {
        return errorMetricsSink;
    }

    public CallMetrics getCallMetrics()
    {
        return callMetrics;
    }

    public boolean isHttpSnapshotEnabled()
    {
        return httpSnapshotEnabled;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry getBtStateRegistry()
    {
        return getBtRegistry();
    }


    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThresholdProvider getThresholdProvider()
    {
        return getThresholdEvaluator();
    }

    /** Has the backend resolved anew at its next call. */
    public void reResolveBackend(long backendId)
    {
        getExitCallManager().reResolve(backendId);
    }

    /** Keeps the component chain of a correlation that an agent resolved itself. */
    public void reportCorrelation(java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement> chain)
    {
        getBtStateRegistry().getCrossAppRegistry().registerChain(chain);
    }

    public CreationGate getCreationGate()
    {
        return creationGate;
    }

    public SamplingManager getSamplingManager()
    {
        return samplingManager;
    }

    public CrossAppManager getCrossAppManager()
    {
        return crossAppManager;
    }

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BackendMetricReporter getBackendMetricReporter()
    {
        return backendMetricReporter;
    }

    public static TransactionMonitor getInstance()
    {
        return com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3.getTransactionMonitor();
    }


    public boolean processCorrelationHeader(String arg0)
    {
        return beginCorrelation(arg0);
    }

    /**
     * Records the ended transaction, whose business transaction has the given id: a request, the time it took and
     * whether it failed, into its business transaction's metrics, into that transaction's calls, response time and
     * errors metrics of the kernel's metric registry, and into the monitor's call counts.
     */
    public void recordMetrics(TransactionContext2 arg0, long arg1)
    {
        long time = arg0.getTiming().getDuration();
        long errors = arg0.hasError() ? 1L : 0L;
        Metric metrics = arg0.getMetricsData();
        metrics.recordTime(arg0.getStartTime());
        metrics.getResponseTimes().add(time);
        metrics.getErrorCounter().add(errors);
        if (metricService != null)
        {
            try
            {
                transactionMetric(arg1, BTPerformanceCounterType.CALLS_PER_MIN).add(1L);
                transactionMetric(arg1, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME).add(time);
                transactionMetric(arg1, BTPerformanceCounterType.ERRORS_PER_MIN).add(errors);
            }
            catch (MetricCreationException e)
            {
                // the request stays counted in its business transaction's own metrics
            }
        }
        callMetrics.record((int) time, arg0);
        callMetrics.complete(arg0);
    }

    private com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator transactionMetric(long transactionId,
            BTPerformanceCounterType counterType) throws MetricCreationException
    {
        return metricService.getMetricProvider().createAggregator(MetricDescriptor.create(transactionId, counterType, null).toMetricId());
    }

    public boolean isBelowLimits(TransactionContext2 arg0)
    {
        return enabled && !isOverloaded();
    }

    public static void recordSnapshotTransaction(TransactionContext2 arg0)
    {
        SNAPSHOT_TRANSACTIONS.add(arg0);
    }

    public void registerContext(TransactionContext2 arg0, RootNodeDescriptor arg1)
    {
        rootNodes.put(arg0, arg1);
    }

    public void attachTransaction(Transaction arg0)
    {
        attachedTransaction.set(arg0);
    }

    /** The async transactions that application objects (activity payloads) carry between threads. */
    private final Map<Object, AsyncTransaction> payloadTransactions =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, AsyncTransaction>());

    public void registerTransaction(Object payload, AsyncTransaction transaction)
    {
        payloadTransactions.put(payload, transaction);
    }

    /** When the asynchronous exit calls started, by the object they were called on. */
    private final Map<Object, Object> asyncExitPointStarts =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, Object>());

    public void registerAsyncExitPoint(Object callFrom, Object startTime)
    {
        asyncExitPointStarts.put(callFrom, startTime);
    }

    /**
     * The transaction the payload carries; when it carries none and create is set, a new one that
     * continues the calling thread's transaction, bound to the payload.
     */
    public Transaction lookupTransaction(Object payload, boolean create)
    {
        AsyncTransaction transaction = payloadTransactions.get(payload);
        if (transaction == null && create) {
            TransactionContext2 current = getCurrentContext();
            if (current != null) {
                transaction = CustomActivityInvoker.createTransactionContext(current);
                payloadTransactions.put(payload, transaction);
            }
        }
        return transaction;
    }

    public static void notifyEnded(TransactionContext2 arg0)
    {
        SNAPSHOT_TRANSACTIONS.remove(arg0);
    }

    public static void completeTransaction(TransactionContext2 arg0)
    {
        SNAPSHOT_TRANSACTIONS.remove(arg0);
    }

    public ExitCallIdResolver getExitCallIdResolver()
    {
        return exitCallIdResolver;
    }

    public void finishTransaction(TransactionContext2 arg0, TimedThreadContext arg1)
    {
        getTimedContexts().remove(arg0);
        rootNodes.remove(arg0);
        currentDescriptor.remove();
        correlationHeader.remove();
    }

    public void setCallNode(TransactionContext2 arg0, Object arg1)
    {
        setRootNode(arg0, (RootNodeDescriptor) arg1);
    }

    public void setRootNode(TransactionContext2 arg0, RootNodeDescriptor arg1)
    {
        rootNodes.put(arg0, arg1);
    }

    public static void updateTransaction(TransactionContext2 arg0)
    {
        SNAPSHOT_TRANSACTIONS.add(arg0);
    }

    public SnapshotSettings getSnapshotSettings(TransactionContext2 arg0)
    {
        return snapshotSettings;
    }
}
