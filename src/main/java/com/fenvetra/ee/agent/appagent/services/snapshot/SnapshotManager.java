package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMonitor;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackPolicy;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackTracker;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.LimitedCallStackTracker;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.WebServiceEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugSnapshotEvent;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Coordinates snapshot policies, call stack monitoring and snapshot submission.
 */
public final class SnapshotManager implements ConfigChangeListener {

    private static final String[] lookupStrings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /* read copy, replaced whenever the registry changes */
    private volatile List<SnapshotListener> listeners;
    private final List<SnapshotListener> listenerRegistry;

    private final CallStackConfig callStackConfig;
    private final CallStackPolicy callStackPolicy;
    private final DiagnosticSnapshotPolicy snapshotCollector;

    private final SnapshotController snapshotService;
    private final SnapshotReporter snapshotReporter;
    private final SnapshotDispatcher snapshotSender;
    private volatile CallStackMonitor callStackMonitor;

    /**
     * Passed to every capture and selects which capture limit is used.
     */
    private volatile boolean fullCapture;
    private final String defaultThreadId;
    private static final Logger log = Logger.getLogger(decode(toChars("")));

    public SnapshotManager(
            IConfigurationChannel v1ConfigChannel,
            KernelServices config,
            Map<String, String> properties,
            HotspotService hotspotService,
            String callStackName,
            Instrumentation instrumentation, TaskScheduler scheduler, IConfigManager manager, boolean stateFlag,
            boolean fullCapture) {
        boolean developmentOn = AgentFlags.pc;
        this.defaultThreadId = AgentContext.getInstance().getDefaultThreadId();
        int callStackParameter = StringUtil.parseInt(properties.get(lookupStrings[29]), 0);
        final String firstPolicyValue = properties.get(lookupStrings[18]);
        final String secondPolicyValue = properties.get(lookupStrings[17]);
        final String thirdPolicyValue = properties.get(lookupStrings[31]);
        final String fourthPolicyValue = properties.get(lookupStrings[20]);
        this.fullCapture = fullCapture;
        this.listeners = new ArrayList<>();

        final MemorySnapshotCollector memSampler = new MemorySnapshotCollector(instrumentation);
        snapshotReporter = new SnapshotReporter();
        snapshotSender = new SnapshotDispatcher(v1ConfigChannel, memSampler, ControllerClientProvider.getClient(), snapshotReporter, new SnapshotRequestQueue(snapshotReporter), TransactionMonitorService3.getTransactionMonitor());
        this.callStackConfig = new CallStackConfig(callStackName, callStackParameter);
        this.callStackPolicy = new CallStackPolicy(callStackConfig, firstPolicyValue, secondPolicyValue, thirdPolicyValue, fourthPolicyValue);

        snapshotService = new SnapshotController(ConfigurationManager.getSnapshotSettings(), snapshotSender, new SnapshotSampler(v1ConfigChannel, snapshotSender, hotspotService.getSnapshotStore()));
        final String demandPolicyValue = properties.get(lookupStrings[25]);
        final OnDemandSnapshotPolicy demandPolicy = new OnDemandSnapshotPolicy(demandPolicyValue);
        manager.registerConfigPropertyChangeListener(lookupStrings[19], lookupStrings[25], demandPolicy);
        manager.registerConfigDataChangeListener(lookupStrings[27], demandPolicy);

        final String startupSnapshots = properties.get(lookupStrings[32]);
        boolean startupSnapshot = Boolean.parseBoolean(startupSnapshots);
        final StartupSnapshotService startupService = new StartupSnapshotService(startupSnapshot);
        manager.registerConfigPropertyChangeListener(lookupStrings[19], lookupStrings[32], startupService);

        this.snapshotCollector = new DiagnosticSnapshotPolicy(callStackConfig, config, ConfigurationManager.getDiagnosticSettings());

        manager.registerConfigDataChangeListener(lookupStrings[23], callStackPolicy);
        final String callStackPolicyKeys[] = {
                lookupStrings[31],
                lookupStrings[17],
                lookupStrings[18],
                lookupStrings[20],
                lookupStrings[22],
        };
        manager.registerConfigPropertyChangeListener(lookupStrings[19], callStackPolicyKeys, callStackPolicy);
        manager.registerConfigDataChangeListener(lookupStrings[26], this);

        manager.registerConfigPropertyChangeListener(lookupStrings[19], lookupStrings[28], snapshotService);

        /* policies are asked in this order; the first one that enables a snapshot wins */
        listeners.add(new SnapshotDefaultPolicy());
        listeners.add(snapshotCollector);
        listeners.add(new com.fenvetra.ee.agent.appagent.services.SnapshotManager(callStackConfig));
        listeners.add(startupService);
        listeners.add(demandPolicy);
        listeners.add(new NthOccurrenceSnapshotPolicy(scheduler));
        listeners.add(new ThreadSnapshotPolicy(v1ConfigChannel, scheduler));
        listeners.add(new OnDemandSnapshotPolicy2());
        listeners.add(new HotspotSnapshotPolicy());
        listenerRegistry = new ArrayList<>(listeners);

        callStackMonitor = AgentContext.getInstance().createCallStackMonitor(scheduler, snapshotService, config.getSettings(), stateFlag);
        if (log.isDebugEnabled()) {
            log.debug(lookupStrings[24] + (stateFlag ? lookupStrings[30] : lookupStrings[33]) + lookupStrings[21]);
        }
        callStackMonitor.start();
        AgentContext.getInstance().setSnapshotManager(this);

        if (developmentOn) {
            int i = AgentFlags.counter;
            i = i + 1;
            AgentFlags.counter = i;
        }
    }

    public CallStackConfig getCallStackConfig() {
        return callStackConfig;
    }

    @Override
    public void applyConfiguration(RestRequest request) {
        applyRequestConfig(request);
    }

    public void applyRequestConfig(RestRequest request) {
        try {
            BTConfigurations configurations = request.getBtConfigurations();
            if (configurations != null) {
                applyConfigurations(configurations);
            }
            Map snapshotPollPeriodMap = request.getSnapshotPollPeriods();
            if (snapshotPollPeriodMap != null && snapshotPollPeriodMap.size() > 0) {
                this.snapshotCollector.reportSnapshots(snapshotPollPeriodMap);
            }
        } catch (Throwable t) {
            log.warn(lookupStrings[0], t);
        }
    }

    private void applyConfigurations(BTConfigurations btConfigs) {
        boolean developmentOn = AgentFlags.pc;
        for (SnapshotListener listener : listeners) {
            listener.applyConfiguration(btConfigs);

            if (developmentOn) {
                break;
            }
        }
    }

    public boolean canSnapshot(TransactionContext2 transaction) {
        return this.callStackMonitor.shouldCapture(transaction);
    }

    public void applySnapshotState(final TransactionContext2 requestState) {
        if (callStackMonitor.shouldCapture(requestState)) {
            callStackMonitor.onStart(requestState);
            requestState.setSnapshotTaken(true);
        } else {
            requestState.setSnapshotTaken(false);
        }
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 transactionCtx) {
        boolean developmentOn = AgentFlags.pc;
        final long id;
        assert transactionCtx.getBusinessTransaction().hasId() : lookupStrings[4];
        id = transactionCtx.getBusinessTransaction().getId();
        for (SnapshotListener listener : listeners) {
            SnapshotSettings decision = listener.decideSnapshot(transactionCtx, id);
            if (decision.isEnabled()) {
                if (decision.getPolicy() == null) {
                    decision.setPolicy(listener.getPolicy());
                }
                callStackMonitor.onStart(transactionCtx);
                return decision;
            }
            if (developmentOn) {
                break;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(lookupStrings[5]);
        }
        return SnapshotSettings.DEFAULT;
    }

    public void releaseSnapshot(final TransactionContext2 transacionCtx) {
        callStackMonitor.onStart(transacionCtx);
    }

    public void captureSnapshot(final TransactionContext2 transactionCtx, final RootNodeDescriptor rootNodeDescriptor) {
        boolean status = AgentFlags.pc;
        boolean developmentOn;
        if (!callStackMonitor.shouldCapture(transactionCtx)) {
            transactionCtx.setSnapshotTaken(false);
            return;
        }
        boolean metricsUpdated = false;
        decision:
        {
            if (transactionCtx.isDeepDive()) {
                metricsUpdated = captureContinuingSnapshot(transactionCtx, rootNodeDescriptor);
                if (!status) {
                    break decision;
                }
            }
            if (HotspotSettings.enabled
                    && AHotspotInterceptor.isDiagSessionActiveForBT(transactionCtx.getBusinessTransaction().getId())) {

                transactionCtx.setHotspotEnabled(true);
                transactionCtx.setSnapshotName(resolveSnapshotName(transactionCtx.getBusinessTransaction().getId()));

                if (log.isDebugEnabled()) {
                    log.debug(lookupStrings[13] + transactionCtx.toString());
                }
                transactionCtx.setCollectCpu(AHotspotInterceptor.isGlobalCollectCPU());
                if (!status) {
                    break decision;
                }
            }

            SnapshotCollector snapshot = createSnapshotFor(transactionCtx);

            if (snapshot != null) {
                developmentOn = fullCapture;
                metricsUpdated = snapshot.capture(transactionCtx, rootNodeDescriptor,
                        developmentOn ? ConfigurationManager.getFullCaptureLimit() : ConfigurationManager.getCaptureLimit(),
                        ConfigurationManager.getCaptureOptions(), callStackMonitor, this.callStackConfig, developmentOn);
                if (metricsUpdated) {
                    transactionCtx.setCollector(snapshot);
                }
            }
        }

        if (metricsUpdated) {
            callStackMonitor.onStart(transactionCtx);
        }
        transactionCtx.setSnapshotTaken(metricsUpdated);
    }

    public void captureRequestSnapshot(TransactionContext2 transactionCtx, TransactionState txState,
                                       RootNodeDescriptor rootNodeDescriptor) {
        if (!callStackMonitor.shouldCapture(transactionCtx)) {
            transactionCtx.setSnapshotTaken(false);
            return;
        }
        if (HotspotSettings.enabled
                && AHotspotInterceptor.isDiagSessionActiveForBT(transactionCtx.getBusinessTransaction().getId())) {
            /* A hotspot will be captured */
            transactionCtx.setHotspotEnabled(true);
            transactionCtx.setSnapshotName(resolveSnapshotName(transactionCtx.getBusinessTransaction().getId()));

            if (log.isDebugEnabled()) {
                log.debug(lookupStrings[13] + transactionCtx.toString());
            }
            transactionCtx.setCollectCpu(AHotspotInterceptor.isGlobalCollectCPU());
            if (!AgentFlags.pc) {
                return;
            }
        }
        boolean developmentOn;
        boolean metricsUpdated = false;
        SnapshotCollector collector = createSnapshotFor(transactionCtx);
        if (collector != null) {
            developmentOn = fullCapture;
            metricsUpdated = collector.capture(transactionCtx, rootNodeDescriptor,
                    developmentOn ? ConfigurationManager.getFullCaptureLimit() : ConfigurationManager.getCaptureLimit(),
                    ConfigurationManager.getCaptureOptions(),
                    callStackMonitor,
                    callStackConfig, txState.getStackTrace(),
                    txState.getStartTime(), developmentOn);
            if (metricsUpdated) {
                transactionCtx.setCollector(collector);
                callStackMonitor.onStart(transactionCtx);
            }
        }
        transactionCtx.setSnapshotTaken(metricsUpdated);
    }

    /*
    true if a snapshot was captured
     */
    private boolean captureContinuingSnapshot(TransactionContext2 transaction, final RootNodeDescriptor rootNodeDescriptor) {
        SnapshotCollector snapshot = null;
        boolean metricsUpdated = false;
        if (transaction.isContinuing()) {
            snapshot = transaction.createSnapshot(EnumUtil.nameOf(SnapshotPolicy.CONTINUING, SnapshotPolicy.CONTINUING), null, this);
        } else if (transaction.isInflightSlow()) {
            snapshot = transaction.createSnapshot(EnumUtil.nameOf(SnapshotPolicy.INFLIGHT_SLOW_SESSION, SnapshotPolicy.INFLIGHT_SLOW_SESSION),
                    transaction.getSessionKey(), this);
        }
        if (snapshot != null) {
            if (log.isDebugEnabled()) {
                log.debug(lookupStrings[14] + (transaction.isInflightSlow() ? lookupStrings[16] : "") + lookupStrings[15] + transaction + "");
            }
            boolean developmentOn = fullCapture;
            metricsUpdated = snapshot.capture(transaction, rootNodeDescriptor,
                    developmentOn ? ConfigurationManager.getFullCaptureLimit() : ConfigurationManager.getCaptureLimit(),

                    ConfigurationManager.getCaptureOptions(), callStackMonitor, this.callStackConfig, developmentOn);
            if (metricsUpdated) {
                transaction.setCollector(snapshot);
            }
        }
        return metricsUpdated;
    }

    /**
     *  Resolves the policy for the request and creates a new snapshot instance.
     *
     * @param transactionCtx
     *
     * @return the new snapshot, or null if no policy enables one
     */
    private SnapshotCollector createSnapshotFor(TransactionContext2 transactionCtx) {
        boolean developmentOn = AgentFlags.pc;
        final long id = transactionCtx.getBusinessTransaction().getId();
        for (SnapshotListener listener : listeners) {
            SnapshotSettings decision = listener.decideSnapshot(transactionCtx, id);
            if (decision.isEnabled()) {
                String sp = EnumUtil.labelOf(listener.getPolicy(), listener.getPolicy());
                if (decision.getPolicy() != null) {
                    sp = EnumUtil.labelOf(decision.getPolicy(), decision.getPolicy());
                }
                if (log.isDebugEnabled()) {
                    log.debug(lookupStrings[2] + transactionCtx + lookupStrings[3] + listener.getPolicy() + "");
                }
                SnapshotCollector s = transactionCtx.createSnapshot(sp, decision.getName(), this);
                s.setDescription(decision.getDescription());
                s.setHandler(decision.getHandler());
                return s;
            }
            if (developmentOn) {
                break;
            }
        }
        return null;
    }

    public void captureErrorSnapshot(TransactionContext2 txCtx, long serialNumber) {
        if (txCtx.getCollector() == null && RequestCounter.getErrorCounter().tryAcquire(serialNumber)) {
            SnapshotCollector sp = txCtx.createSnapshot(EnumUtil.nameOf(SnapshotPolicy.ERROR_SAMPLING,
                    SnapshotPolicy.ERROR_SAMPLING), null, this);
            txCtx.setCollector(sp);
            sp.setDuration(txCtx.getTiming().getDuration());
            txCtx.setSnapshotTaken(true);
        }
    }

    public void captureHotspotSnapshot(final TransactionContext2 txCtx, HotspotTracker hotspotTracker) {
        if (callStackMonitor.hasCapacity() && txCtx.getCollector() == null) {
            long bt = txCtx.getBusinessTransaction().getId();
            SnapshotCollector sp = txCtx.createSnapshot(EnumUtil.nameOf(SnapshotPolicy.HOTSPOT, SnapshotPolicy.HOTSPOT), null, this);
            txCtx.setCollector(sp);

            if (txCtx.hasHotspotIndex()) {
                sp.setIndex(txCtx.getHotspotIndex());
                if (log.isDebugEnabled()) {
                    log.debug(lookupStrings[12] + txCtx.getHotspotIndex() + lookupStrings[10]);
                    if (AgentFlags.pc) {
                        sp.setHotspot(true);
                        sp.setContent(snapshotCollector.getSnapshotContent(bt));
                    }
                }
            } else {
                sp.setHotspot(true);
                sp.setContent(snapshotCollector.getSnapshotContent(bt));
            }
            sp.setDuration(txCtx.getTiming().getDuration());
            sp.setExitCalls(txCtx.getExitCallData());
            sp.setCallGraph(txCtx.getExitCallData());
            sp.setTracker(hotspotTracker);
            txCtx.setSnapshotTaken(true);
            if (log.isDebugEnabled()) {
                log.debug(lookupStrings[9] + sp.getPolicy().getName() + lookupStrings[11]);
            }
        }
    }

    public void completeSnapshot(final TransactionContext2 txCtx) {
        SnapshotCollector snp = txCtx.getCollector();
        if (snp != null) {
            if (!snp.isClosed()) {
                if (log.isDebugEnabled()) {
                    log.debug(lookupStrings[8] + txCtx + "");
                }
                try {
                    if (txCtx.hasPendingError()) {
                        snp.setFinished(true);
                        snp.setError(txCtx.getPendingError());
                    }
                    snp.setEndTime(txCtx.getTiming().getDuration());
                } catch (Throwable t) {
                    log.error(lookupStrings[7], t);
                } finally {
                    if (snp.isSnapshotReady()) {
                        if (snp.isDirty()) {
                            callStackMonitor.onEnd(txCtx);
                        }
                    }
                    AgentContext.getInstance().releaseTracker(callStackMonitor, txCtx);
                    snp.close();
                }
            }
        }
    }

    public void reportStallSnapshot(TransactionContext2 txCtx, TransactionState txState,
                                    IConfigurationChannel channel, Thread threadInstance,
                                    String threadDescriptor, int dumpOffset,
                                    boolean doDump, long startTime, int dumpTime) {
        boolean developmentOn = AgentFlags.pc;
        TransactionDescriptor proloque = txCtx.getBusinessTransaction();
        RequestSegmentData segmentData = new RequestSegmentData();
        segmentData.setServerStartTime(channel.getSkewHandler().toServerTime(startTime));
        segmentData.setTimeTakenInMilliSecs(dumpTime);
        segmentData.setUserExperience(EnumUtil.labelOf(RequestUserExperience.STALL, RequestUserExperience.STALL));
        segmentData.setLocalStartTime(txCtx.getTiming().getStartTime());
        segmentData.setRequestGUID(txCtx.getRequestGuid());
        segmentData.setDelayedDeepDiveOffSet(dumpOffset);
        segmentData.setBusinessTransactionId(proloque.getId());
        if (doDump) {
            segmentData.setStallDump(ThreadUtils.dumpStack(threadInstance));
        }
        segmentData.setThreadID(Long.toString(ThreadUtils.getThreadId(threadInstance)));
        segmentData.setThreadName(ThreadUtils.getThreadName(threadInstance));
        segmentData.setSummary(threadDescriptor);
        segmentData.setSnapshotExitCalls(SnapshotExitCall.EMPTY);
        segmentData.setApplicationComponentId(channel.getComponentID());
        segmentData.setApplicationComponentNodeId(channel.getNodeID());
        List CallChain = txCtx.getChain();
        if (CallChain.isEmpty()) {
            segmentData.setFirstInChain(true);
            if (developmentOn) {
                segmentData.setCallChain(CallChainBuilder.build(CallChain));
            }
        } else {
            segmentData.setCallChain(CallChainBuilder.build(CallChain));
        }
        ExecutionContext exec = buildRequestSegment(txCtx, proloque, txState);
        exec.setUserExperience(RequestUserExperience.STALL);
        snapshotReporter.report(segmentData, exec);
        segmentData.setSnapshotExitCalls((SnapshotExitCall[]) CollectionUtil2.orDefault(txCtx.getExitCallData().getExitCalls(), SnapshotExitCall.EMPTY));

        Map requestData = txCtx.getBusinessData();

        if (requestData.size() == 0) {
            segmentData.setBusinessData(NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY);
            if (developmentOn) {
                segmentData.setBusinessData(NameValuePair.convertMap(requestData));
            }
        } else {
            segmentData.setBusinessData(NameValuePair.convertMap(requestData));
        }
        snapshotService.onRequestSegment(segmentData);


        if (AgentFlags.counter != 0) {
            AgentFlags.pc = !developmentOn;
        }
    }

    private ExecutionContext buildRequestSegment(TransactionContext2 txCtx, TransactionDescriptor def,
                                                 TransactionState txState) {
        ExecutionContext exec = new ExecutionContext(def, txCtx.getRequestGuid(),
                txCtx.getParentGuid());
        addRequestInfo(txCtx, txState, def, exec);
        exec.setCorrelationId(txCtx.getCorrelationId());
        exec.setStartTime(txCtx.getTiming().getStartTime());
        Thread tnst = AgentContext.getInstance().getThread(txCtx);
        String tid = defaultThreadId;
        String tnm = defaultThreadId;
        if (tnst != null) {
            tid = Long.toString(ThreadUtils.getThreadId(tnst));
            tnm = ThreadUtils.getThreadName(tnst);
        }
        exec.setThreadId(tid);
        exec.setThreadName(tnm);
        exec.setAttrs(txCtx.getAttrs());
        exec.setContinuing(txCtx.isContinuing());
        exec.setRequestId(txCtx.getRequestId());
        if (txCtx.getStallInfo() != null) {
            exec.setUserExperience(RequestUserExperience.STALL);
        }
        return exec;
    }

    /**
     * Adds the request entries and business data to the execution context.
     *
     * @param txCtx
     * @param txState
     * @param descriptor
     * @param execCtx
     */
    private void addRequestInfo(TransactionContext2 txCtx, TransactionState txState,
                                TransactionDescriptor descriptor, ExecutionContext execCtx) {
        List entryList = new ArrayList();
        try {
            ConfigProvider v2Config = TransactionMonitorService3.getConfigService().getConfigProvider();
            if (v2Config != null) {
                TransactionConfig transactionConfig = v2Config.getTransactionConfig(descriptor.getDataGathererConfigIds());
                ContextEntry ctxEntry = ContextEntry.EMPTY;
                if (txState != null) {
                    final HttpRequestInfo requestInfo = txState.getHttpRequest();
                    ctxEntry = new ContextEntry(TransactionMonitorService3.getService(), txCtx, transactionConfig.getSettings(), requestInfo, txState.getRequestParameters());
                }
                entryList.add(ctxEntry);
                if (txCtx != null) {
                    TransactionContext tctx = txCtx.getTransactionContext();
                    if (tctx != null && tctx instanceof CachedCallDetails) {
                        WebServiceEntry webCtxEntry = new WebServiceEntry((CachedCallDetails) tctx);
                        entryList.add(webCtxEntry);
                    }
                }
                execCtx.setEntries(entryList);
            }
            Map execContextBD = txCtx.getBusinessData();
            execCtx.setBusinessData(execContextBD);
        } catch (Throwable t) {
            log.warn(lookupStrings[6], t);
        }
    }

    public void handleConfigChange(RestRequest data) {
    }

    public void setSnapshotEnabled(boolean enabled) {
        callStackMonitor.setSuspended(!enabled);
    }

    public void stopSnapshots() {
        snapshotService.stopSampling();
        callStackMonitor.reset();
    }

    public void startSnapshots() {
        snapshotService.startSampling();
    }

    public void reportDebugEvents() {
        if (AgentDebugEventSender.hasSnapshotListeners) {
            try {
                TransactionContext2 tran = TransactionMonitorService3.getService().getCurrentTransaction();
                if (tran != null) {
                    SnapshotCollector currentSnapshot = tran.getCollector();
                    if (currentSnapshot != null) {
                        AgentDebugEventSender.getInstance().onEvent(
                                new AgentDebugSnapshotEvent(
                                        lookupStrings[36],
                                        this.callStackMonitor.toString(),
                                        tran.isDeepDive() ? lookupStrings[35] : lookupStrings[37],
                                        tran.getRequestGuid(),
                                        currentSnapshot.getGuid(),
                                        tran.getBusinessTransaction().toBusinessTransaction(), currentSnapshot.getSnapshotId())
                        );
                        if (!AgentFlags.pc) {
                            return;
                        }
                    }
                    AgentDebugEventSender.getInstance().onEvent(
                            new AgentDebugSnapshotEvent(lookupStrings[34],
                                    callStackMonitor.toString(),
                                    tran.isDeepDive() ? lookupStrings[35] : lookupStrings[37],
                                    tran.getRequestGuid(),
                                    null,
                                    tran.getBusinessTransaction().toBusinessTransaction(), null));
                }
            } catch (Throwable t) {
                log.error(t.toString(), t);
            }
        }
    }

    public void sendSnapshot(SnapshotCollector snapshotContent) {
        snapshotService.applyConfig(snapshotContent);
    }

    public void sendProcessSnapshot(ProcessSnapshotData processSnapshotData) {
        snapshotService.onProcessSnapshot(processSnapshotData);
    }

    public void setMaxSnapshots(int maxSnapshots) {
        callStackMonitor.setDepth(maxSnapshots);
    }

    public void setSamplingEnabled(boolean enabled) {
        callStackMonitor.setSamplingEnabled(enabled);
    }

    /**
     * Replaces the call stack monitor with a copy of the other kind when the requested mode differs.
     *
     * @param callStackStrategy
     *
     */
    public void switchCallStackMode(boolean callStackStrategy) {
        boolean changed = callStackStrategy && callStackMonitor instanceof CallStackTracker;
        changed = changed || (!callStackStrategy && callStackMonitor instanceof LimitedCallStackTracker);
        if (changed) {
            callStackMonitor = callStackMonitor.copy();
            callStackMonitor.start();
            log.info(lookupStrings[38] + (callStackStrategy ? lookupStrings[30] : lookupStrings[33]) + lookupStrings[39]);
        }
    }

    public void setFullCapture(boolean fullCapture) {
        if (fullCapture != this.fullCapture) {
            this.fullCapture = fullCapture;
            log.info(lookupStrings[1] + fullCapture);
        }
    }

    public void addListener(SnapshotListener listener) {
        synchronized (this.listenerRegistry) {
            this.listenerRegistry.add(listener);
            this.listeners = new ArrayList<>(listenerRegistry);
        }
    }

    public void removeListener(SnapshotListener listener) {
        synchronized (listenerRegistry) {
            listenerRegistry.remove(listener);
            listeners = new ArrayList<>(listenerRegistry);
        }
    }

    public boolean hasSnapshotFor(long bt) {
        return this.resolveSnapshotName(bt) != null;
    }

    public String resolveSnapshotName(long key) {
        boolean developmentOn = AgentFlags.pc;
        String name = null;
        for (SnapshotListener listener : listeners) {
            lookup:
            {
                if (listener instanceof DiagnosticSnapshotPolicy) {
                    name = ((DiagnosticSnapshotPolicy) listener).getSnapshotContent(key);
                    if (!developmentOn) {
                        break lookup;
                    }
                }
                if (listener instanceof OnDemandSnapshotPolicy) {
                    name = ((OnDemandSnapshotPolicy) listener).getLabel(key);
                }
            }
            if ((name != null && !developmentOn) || developmentOn) {
                break;
            }
        }
        return name;
    }

    public void flushSnapshots() {
        snapshotService.runSnapshotCycle();
    }

    public boolean submitSnapshot(SnapshotCollector snapshot) {
        return snapshotSender.submitSegment(snapshot);
    }

    /** Ends the capture started for another agent's snapshot that will not be sent (internal: of an uncorrelated request). */
    public void submitSnapshot(boolean internal) {
        if (callStackMonitor instanceof com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackCapture) {
            ((com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackCapture) callStackMonitor).endCapture(internal);
        }
    }

    /* first step of decoding a string constant */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /* second step of decoding a string constant: xor with a repeating five value key */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
