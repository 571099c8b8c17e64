package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.ReportingContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ContextReleaser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchPointConfigAdapter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TrackedContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMetricsReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpSnapshotSupport;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointIdentity;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTDiscoveryConfig;
import com.fenvetra.ee.util.Clock;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides the basic transaction tracking behavior shared by tracked entry points.
 * <p/>
 * Subclasses create the entry point for an intercepted call and are notified when it is attached.
 */
public abstract class AbstractTransactionInterceptor extends AbstractBciInterceptor implements ExitCallback {
    private static final Logger LOGGER = Logger.getLogger(decode(toChars("")));
    public static final byte TRACKED_FLAGS = 3;
    private TransactionContext3 monitor;
    
    public AbstractTransactionInterceptor() {
        initializeMonitor();
    }

    
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    
    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }
    
    
    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    /**
     * @return true if exit point matching should use the deferred match
     */
    public boolean isEntryPointOnly() {
        return false;
    }

    
    @Override
    public Object onMethodBeginTracked(Object className, String holder, String methodName, Object[] tx,
            int targetObject) {
        if (monitor == null) {
            initializeMonitor();
        }
        TransactionContext ctx = monitor.getTransactionContext();
        TransactionAttachment attachment = ctx.getAttachment();

        Object result = executeMethodBegin(className, holder, methodName, tx, targetObject);

        // If the attachment was created in this method, attach it to the return value
        TransactionAttachment attachment2 = ctx.getAttachment();
        if (attachment2 != null && attachment == null) {
            attachment2.setAttachment(result);
            result = attachment2;
        }

        return result;
    }

    /**
     * Starts or continues a business transaction for the intercepted call and
     * resolves any exit call it represents.
     */
    public Object executeMethodBegin(Object className, String holder, String methodName, Object[] tx,
            int targetObject) {
        final boolean SHORT_CIRCUIT = AgentFlags.shortCircuit;
        final boolean traceEnabled = LOGGER.isTraceEnabled();
        final boolean debugEnabled = LOGGER.isDebugEnabled();

        final TransactionContext ctx = monitor.getTransactionContext();
        TransactionContext2 snapshot = ctx.getCurrentSnapshot();
        final TransactionState currentRequest = ctx.getCurrentRequest();
        TransactionState request = currentRequest;
        ServiceEndpointIdentity discoveryInfo = null;

        boolean recordExit = false;
        boolean requestChanged = false;
        boolean transactionStarted = false;

        // Purge any pre-existing context
        if (monitor.isCollecting()) {
            clearSnapshotContext(snapshot);
        }

        try {
            body: {
                if (snapshot != null) {
                    if (traceEnabled) {
                        LOGGER.trace(encodedStrings[27] + MethodExecutionEnvironment.toString(className, holder, methodName, tx) + encodedStrings[9] + snapshot + "");
                    }
                    if (!snapshot.isSnapshotActive()) {
                        break body;
                    }

                    EntryPointInfo entryPoint = createEntryPoint(ctx, className, holder, methodName, tx, false, targetObject);
                    if (entryPoint != null) {
                        onEntryPointAttached(ctx, holder, entryPoint);
                        if (!entryPoint.isAttached()) {
                            ctx.setCurrentEntryPoint(entryPoint);
                        }
                    }
                    if (!SHORT_CIRCUIT) {
                        break body;
                    }
                }

                if (request != null && !isRequestUnbound(request, targetObject)) {
                    ctx.clearCurrentRequest();
                    ((PurgeableRequestState) request).purge(CurrentRequestContext.PurgeReason.invalidAffinity);
                    request = null;
                }

                if (shouldStartTransaction(request, className, holder, methodName, tx, targetObject)) {
                    if (traceEnabled) {
                        LOGGER.trace(encodedStrings[29] + MethodExecutionEnvironment.toString(className, holder, methodName, tx) + encodedStrings[9] + snapshot + "");
                    }

                    EntryPointInfo entryPoint = createEntryPoint(ctx, className, holder, methodName, tx, false, targetObject);
                    monitor.reset();

                    final boolean wasTransactionStarted = ctx.isTransactionStarted();

                    if (shouldMatchExitPoint(entryPoint, targetObject, isEntryPointOnly())) {
                        // re-get the snapshot after the reset
                        snapshot = ctx.getCurrentSnapshot();
                        if (snapshot == null) {
                            LOGGER.warn(encodedStrings[30]);
                            return null;
                        }
                        copyCorrelationData(snapshot, ctx);
                        snapshot.setEntryPoint(entryPoint);
                        propagateTransactionId(ctx, snapshot);
                        if (debugEnabled) {
                            LOGGER.debug(encodedStrings[25] + snapshot.getBusinessTransactionType() + "");
                        }

                        snapshot.getInterceptor().registerInterceptor(this);

                        final TransactionState requestAtStart = ctx.getCurrentRequest();
                        snapshot.startCollecting();

                        if (isTrackingEnabled(targetObject)) {
                            final boolean active = snapshot.isSnapshotActive();
                            monitor.startSnapshot(snapshot, getSnapshotCallStackType());
                            if (HotspotSettings.hotspotEnabled) {
                                AHotspotInterceptor.startTransaction(snapshot);
                            }

                            if (snapshot.isSnapshotActive() && snapshot.getSnapshotCollector() != null) {
                                onEntryPointAttached(ctx, holder, entryPoint);

                                if (AgentDebugEventSender.hasSnapshotListeners) {
                                    monitor.getEventBus().publish();
                                    if (SHORT_CIRCUIT && active) {
                                        monitor.getEventBus().publish();
                                    }
                                }
                            } else if (active && AgentDebugEventSender.hasSnapshotListeners) {
                                monitor.getEventBus().publish();
                            }
                        }

                        if (debugEnabled) {
                            logTransactionDebug(ctx, holder, methodName, false);
                        }

                        HttpSnapshotSupport.attachSnapshot(snapshot, requestAtStart);
                        transactionStarted = true;
                        if (!SHORT_CIRCUIT) {
                            break body;
                        }
                    }

                    final TransactionState activeRequest = ctx.getCurrentRequest();
                    if (activeRequest != null && activeRequest.isSuspended()) {
                        activeRequest.setEndTime(Clock.now());
                        activeRequest.setOwner(this);
                    }
                    if (ctx.isTransactionStarted() && !wasTransactionStarted) {
                        transactionStarted = true;
                    }
                }
            }
        } catch (Throwable e) {
            handleMethodEndError(className, holder, methodName, tx, debugEnabled, snapshot, encodedStrings[28], e, LOGGER);
            handleTransactionError(snapshot, e);
        } finally {
            try {
                recordExit = shouldRecordExit(className, holder, methodName, tx, targetObject);
                if (ctx.isSnapshotForced()) {
                    recordExit = true;
                }

                EntryPointDef entryPointDef = TransactionMonitorService3.getEntryPointDef(getEntryPointType());
                EntryPointInfo entryPoint = createEntryPoint(ctx, className, holder, methodName, tx, true,
                        targetObject);
                discoveryInfo = getInterceptionService().createEndpoint(ctx.getState(), snapshot, className, holder, methodName, tx,
                        targetObject, monitor, entryPointDef, entryPoint);

            } catch (Throwable e) {
                // Absorb all exceptions and allow correlation to be performed
                LOGGER.error(encodedStrings[26], e);
            }

            if (currentRequest != ctx.getCurrentRequest()) {
                requestChanged = true;
            }
        }
        // will be passed as flags to onMethodEnd
        return InterceptorResultFactory.create(discoveryInfo != null && discoveryInfo.isIdAssigned(), recordExit,
                requestChanged, transactionStarted);
    }

    
    private void copyCorrelationData(TransactionContext2 snapshot, TransactionContext ctx) {
        if (AgentKernel.getConfig().isEnabled()) {
            snapshot.setCorrelationId(ctx.getCorrelationId());
            snapshot.setCorrelationType(ctx.getCorrelationType());
            snapshot.setCorrelationValue(ctx.getCorrelationValue());
        }
    }

    /**
     * Determines whether an exit call should be recorded because a transient
     * discovery configuration names a business transaction for this call.
     */
    private boolean shouldRecordExit(Object className, String holder, String methodName, Object[] tx,
            int targetObject) {
        final TransactionContext ctx = TransactionMonitorService3.getMonitor().getTransactionContext();
        final TransactionDiscoveryService discoveryService = KernelContext.getKernelContext().getDiscoveryService();

        if (ctx.isSuppressed()) {
            return false;
        }

        final TransientBTDiscoveryConfig config = discoveryService.getConfig();
        if (null == config) {
            return false;
        }

        final Map configMap = config.getConfigMap();
        
        TransactionMatchPointConfig mpc = null;
        if (null != configMap) {
            mpc = (TransactionMatchPointConfig) configMap.get(getEntryPointType());
        }
        
        if(null != mpc) {
            EntryPointInfo exitPoint = createEntryPoint(ctx, className, holder, methodName, tx, false, targetObject);
            if (null != exitPoint) {
                final boolean http = exitPoint instanceof HttpRequestInfo;
                if(http) {
                    ((HttpRequestInfo)exitPoint).setPopulated(true);
                }
                    
                final String name = getInterceptionService().discoverBusinessTransactionName(exitPoint, targetObject, new MatchPointConfigAdapter(mpc));
                if(LOGGER.isDebugEnabled()) { 
                    LOGGER.debug(encodedStrings[31]+name); 
                }
                
                if (null != name) {
                    TransactionRecorder.recordTransaction(name, LOGGER, getEntryPointType(), http, (com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext) exitPoint);
                    return true;
                }
            }
        }

        return false;
    }

    private void propagateTransactionId(TransactionContext ctx, TransactionContext2 snapshot) {
        TransactionAttachment attachment = ctx.getAttachment();
        if (attachment != null) {
            long f = snapshot.getDescriptor().getId();
            if (f != 0) {
                attachment.setName(Long.toString(f));
            }
        }
    }

    /** The monitor of the transactions, looked up when the interceptor is made or first used. */
    private void initializeMonitor() {
        monitor = TransactionMonitorService3.getInstance();
    }

    /** Logs a failure of the interceptor itself, with the intercepted call and the transaction it ran in. */
    private void handleMethodEndError(Object target, String className, String methodName, Object[] args, boolean debugEnabled,
            TransactionContext2 snapshot, String message, Throwable t, Logger logger) {
        String text = message + MethodExecutionEnvironment.toString(target, className, methodName, args) + snapshot;
        if (debugEnabled) {
            logger.error(text, t);
        } else {
            logger.error(text + t);
        }
    }

    private void handleTransactionError(TransactionContext2 snapshot, Throwable e) {
        try {
            if (snapshot != null) {
                synchronized (snapshot) {
                	snapshot.setCompleted(true);
                }
                
                if (snapshot.isSnapshotActive()) {
                    SnapshotCollector collector = snapshot.getSnapshotCollector();
                    if (collector != null) {
                        collector.cancel();
                    }
                }
            }
            monitor.clearContext();
        } catch (Exception e1) {
            LOGGER.error(encodedStrings[0], e);
        }
    }

    /**
     * Children classes should override to implement conditional based on execution parameters.
     *
     * @param targetObject
     * @return true if a snapshot should be started
     */
    protected boolean isTrackingEnabled(int targetObject) {
        return true;
    }

    /**
     * Updates the HTTP request info and the request state when a hub is present.
     *
     * @param success Value passed to the HTTP request info.
     * @param executionContext The HTTP request info.
     * @param request The current request state, may be null.
     */
    protected void markRequestTracked(boolean success, HttpRequestInfo executionContext, TransactionState request) {
        if (null != TransactionMonitorService3.getMonitor().getHub()) {
            executionContext.setPending(success);
            if (null != request) {
                request.setTracked(true);
            }
        }
    }

    @Override
    public void onMethodEndTracked(Object flags, Object className, String holder, String methodName, Object[] tx,
            Throwable returnValue, Object executionContext, int params) {
        Object attachment = flags;
        if (flags instanceof AttachmentWrapper) {
            attachment = ((AttachmentWrapper) flags).getValue();
        }
        
        handleMethodEnd(attachment, className, holder, methodName, tx, returnValue, executionContext, params);
        
        if (flags instanceof TransactionAttachment) {
            if (monitor == null) {
                initializeMonitor();
            }
            monitor.getFlushTask().flush();
        }
    }

    /**
     * Completes the tracked transaction and request using the flags returned from onMethodBegin.
     * 
     * @param xx flags returned from onMethodBegin
     */
    public void handleMethodEnd(Object xx, Object className, String holder, String methodName, Object[] tx,
            Throwable returnValue, Object executionContext, int params) {
        if ((xx != null) && (xx instanceof Byte)) {

            final Byte passFlags = (Byte) xx;

            final boolean returnId = ((passFlags & 0x4) == 0x4);
            if (returnId) {
                getInterceptionService().getEndpointResolver().onTransactionEnded(null != returnValue);
            }

            final boolean clear = ((passFlags & 0x8) == 0x8);
            if (clear) {
                releaseContext(TransactionMonitorService3.getMonitor().getTransactionContext());
            }

            if ((TRACKED_FLAGS & passFlags) == 0) {
                return;
            }

            final TransactionContext ctx = TransactionMonitorService3.getMonitor().getTransactionContext();
            final TransactionContext2 snapshot = ctx.getCurrentSnapshot();
            final TransactionState currentRequest = ctx.getCurrentRequest();
            boolean hasSnapshot = false;
            boolean hasRequest = false;
            Byte flags = (Byte) xx;

            if ((currentRequest != null) && ((flags & 0x1) > 0)) {
                hasRequest = true;
            }
            
            if ((snapshot != null)  && ((flags & 0x2) > 0)) {
                hasSnapshot = true;
            }

            try {
                body: {
                    if (snapshot != null && !snapshot.isCompleted()) {
                        if (LOGGER.isTraceEnabled()) {
                            LOGGER.trace(encodedStrings[6] + MethodExecutionEnvironment.toString(className, holder, methodName, tx) + encodedStrings[9] + snapshot + encodedStrings[4] + hasSnapshot + encodedStrings[3] + encodedStrings[5] + hasRequest + "");
                        }

                        if (!hasSnapshot) {
                            break body;
                        }
                        finishTransaction(ctx, snapshot, currentRequest, returnValue);
                        // stop resuming the snapshot
                        snapshot.setCollecting(false);
                        if (!AgentFlags.shortCircuit) {
                            break body;
                        }
                    }

                    if (returnValue != null) {
                        TransactionMonitorService3.getMonitor().getErrorHandler().report(ErrorClassifier.classify(returnValue, null));
                    }
                }
            } catch (Throwable t) {
                handleMethodEndError(className, holder, methodName, tx, LOGGER.isDebugEnabled(), snapshot, encodedStrings[8], t, LOGGER);
            } finally {
                if (hasSnapshot || hasRequest) {
                    flushExitCalls(snapshot, currentRequest, hasSnapshot, hasRequest);
                    if (hasSnapshot) {
                        TransactionMonitorService3.getMonitor().setDeferred(hasRequest);
                    }

                    if (ctx != null && snapshot != null && hasSnapshot) {
                        TransactionMonitorService3.getSnapshotRegistry().unregister(snapshot);
                        ctx.setCurrentEntryPoint(snapshot.getPreviousEntryPoint());
                        final TransactionState request = ctx.getCurrentRequest();
                        if (null != request) {
                            final HttpRequestInfo httpRequest = request.getHttpRequest();
                            if (null != httpRequest && httpRequest.isPending()) {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(encodedStrings[1] + httpRequest + encodedStrings[7] + snapshot + "");
                                }
                                ctx.setCurrentEntryPoint((EntryPointInfo) httpRequest);
                                request.setHttpRequest((HttpRequestInfo) null);
                            }
                            if (request.isCompleted()) {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(encodedStrings[2] + request + encodedStrings[7] + snapshot + "");
                                }
                                ctx.clearCurrentRequest();
                            }
                        }
                    }

                    if (currentRequest != null && currentRequest.getHttpRequest() != null && hasRequest) {
                        ctx.setCurrentEntryPoint((EntryPointInfo) currentRequest.getHttpRequest());
                        ctx.setCorrelated(false);
                    }

                    if (snapshot == null || !snapshot.isSnapshotActive()) {
                        final TrackedContext tracked = snapshot != null ? snapshot : hasRequest ? currentRequest : null;
                        if (tracked != null) {
                            ContextReleaser.release(tracked.getContextHandle());
                        }
                    }

                    if (hasRequest) {
                        ctx.clearCurrentRequest();
                    }
                }
            }
        }
    }

    private void releaseContext(TransactionContext ctx) {
        ctx.reset();
    }

    /**
     * Completes the snapshot, records its metrics and clears the request's exit calls.
     *
     * @param ctx
     * @param snapshot
     * @param request
     * @param maybeError
     */
    private void finishTransaction(TransactionContext ctx, TransactionContext2 snapshot, TransactionState request, Throwable maybeError) {
        final TransactionMonitor monitor = TransactionMonitorService3.getMonitor();
        final TransactionMetricsReporter metricsReporter = monitor.getMetricsReporter();
        final ReportingContext reportingContext = ctx.getReportingContext();
        final TransactionDescriptor transaction = snapshot.getDescriptor();
        long id = -1;
        if (transaction != null) {
            id = transaction.getId();
        }

        synchronized (snapshot) {
        	if (snapshot.isSnapshotActive()) {
        		final SnapshotCollector sc = snapshot.getSnapshotCollector();
        		if (sc != null) {
                    sc.finish();
                }
        		
        		// copy snapshot id to EUM data
        		if (sc != null && snapshot.getEumData() != null) {
                    snapshot.getEumData().linkSnapshot(sc.getSnapshotId(), true);
                } 
        	}
        	snapshot.setCompleted(true);
		}
        if (maybeError != null) {
        	ErrorInfo error = ErrorClassifier.classify(maybeError, null);
        	monitor.getErrorHandler().report(error);
        }

        final int resolve = snapshot.getInterceptor().resolve(snapshot, request);
        applySnapshotData(snapshot);
        
        if (!snapshot.isSnapshotActive() && snapshot.getMetricsData() != null) {
            monitor.recordMetrics(snapshot, id);
            if (snapshot.isSnapshotActive()) {
                snapshot.getSnapshotCollector().collect(snapshot);
                if (maybeError!= null){
                    EumData eum = snapshot.getEumData();
                    if (eum != null) {
                        eum.markError();
                    }
                }
               
            }
        }
        
        if (EUMConfigManager.getInstance().isActive()) {
            reportingContext.addTimeline(ctx.getTimeline());
            ((List) ctx.getTimeline()).add(resolve);
        }

        if (reportingContext.isReportingEnabled()) {
            if (monitor.isBelowLimits(snapshot)) {
                snapshot.setCollectorData(TransactionDataCollector.collectSnapshotEntries(snapshot, request, transaction));
            }
        }

        if (snapshot.isSnapshotActive()) {
            TransactionMonitor.recordSnapshotTransaction(snapshot);
            TransactionMonitorService3.getMonitor().submitSnapshot(snapshot);
        }

        // Messaging entry points record the message flow of the last call chain element
        if (snapshot.hasExitCallChain()
            && (getEntryPointType() == TransactionEntryPointType.JMS
               || getEntryPointType() == TransactionEntryPointType.DOTNET_JMS
               || snapshot.isMessagingFlow()
            )
        ) {
            List callChain = snapshot.getCallChain();
            CallChainElement finalCallChainElement = (CallChainElement) callChain.get(callChain.size() - 1);
            String identity = finalCallChainElement.c();
            TransactionExitPointType encodedName = finalCallChainElement.e();
            
            String exitPointName = finalCallChainElement.f();
                                            
            TransactionMonitorService3.getMonitor().getMessageFlowRecorder().recordMessageFlow(identity, callChain, encodedName, exitPointName); 
        }

        AsyncTransaction asyncTransaction = snapshot.getAsyncTransaction();
        if (asyncTransaction != null) {
            metricsReporter.reportAsyncTransaction(asyncTransaction);
        }

        if (request != null) {
            request.setExitCalls((List) null);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(encodedStrings[32] + snapshot.getBusinessTransactionType() + encodedStrings[33] + resolve + "");
        }
    }

    /**
     * Reports the request's exit calls against the snapshot.
     *
     * @param snapshot
     * @param currentRequest
     * @param hasSnapshot
     * @param hasRequest
     */
    private void flushExitCalls(TransactionContext2 snapshot, TransactionState currentRequest, boolean hasSnapshot,
            boolean hasRequest) {
        final boolean SHORT_CIRCUIT = AgentFlags.shortCircuit;
        if ((currentRequest != null) && hasSnapshot && (snapshot != null)) {
            final List exitCalls = currentRequest.getExitCalls();
            if (exitCalls != null) {
                for (Iterator iterator = exitCalls.iterator(); iterator.hasNext();) {
                    final ExitCallContext exitCallFrame = (ExitCallContext) iterator.next();

                    final TimestampHolder ts = exitCallFrame.getTimestampHolder();
                    if (ts != null) {
                        AbstractExitPointInterceptor2.reportExitCall(snapshot, ts);
                    }

                    if (SHORT_CIRCUIT) {
                        break;
                    }
                }
            }

            AbstractExitPointInterceptor2.reportPendingExitCalls(currentRequest.getExitCallRequest());
        }
    }

    /**
     * Applies the hotspot data collected on the current thread to the snapshot.
     *
     * @param snapshot
     */
    public static void applySnapshotData(TransactionContext2 snapshot) {
        final boolean SHORT_CIRCUIT = AgentFlags.shortCircuit;
        
        final boolean waiting = snapshot.isWaiting();
        
        if ((HotspotSettings.hotspotEnabled && waiting)
                || (!snapshot.isSnapshotActive() && (HotspotSettings.alwaysSnapshot || snapshot.isForcedSnapshot()
                        || snapshot.getUserExperience() != RequestUserExperience.NORMAL || snapshot.isErrorCapture()))) {

            final boolean traceEnabled = LOGGER.isTraceEnabled();
            final boolean debugEnabled = LOGGER.isDebugEnabled();

            if (traceEnabled) {
                LOGGER.trace(encodedStrings[39]
                        + snapshot.getDescriptor().getId() + "");
            }

            final HotspotTracker hotspotData = AHotspotInterceptor.getAndClearCurrentThreadData();
            do {
                if ((hotspotData != null) && hotspotData.isValid()) {
                    if (debugEnabled && snapshot.isForcedSnapshot()) {
                        LOGGER.debug(encodedStrings[38] + snapshot.getBusinessTransactionType()
                                + "");
                    }

                    TransactionMonitorService3.getMonitor().applyHotspotData(snapshot, hotspotData);

                    recordSnapshotMetrics(snapshot, hotspotData.getCallCount());
                    if (!SHORT_CIRCUIT) {
                        break;
                    }
                }

                if (debugEnabled && snapshot.isForcedSnapshot()) {
                    LOGGER.debug(encodedStrings[37]
                            + snapshot.getBusinessTransactionType() + encodedStrings[36]
                            + encodedStrings[35]);
                }
            } while (false);

            if (!SHORT_CIRCUIT) {
                return;
            }
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(encodedStrings[34]
                + snapshot.getDescriptor().getId() + "");
        }
        final int callCount = AHotspotInterceptor.resetCurrentThreadData();
        recordSnapshotMetrics(snapshot, callCount);
    }

    /**
     * Records the call count and a count of one in the transaction's metrics when hotspot indexing is enabled.
     * @param snapshot
     * @param callCount
     */
    private static void recordSnapshotMetrics(TransactionContext2 snapshot, int callCount) {
        if (HotspotSettings.hotspotIndexing && callCount != -1) {
            snapshot.getDescriptor().getMetrics().getTimer().add(callCount);
            snapshot.getDescriptor().getMetrics().getCounter().add(1L);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(encodedStrings[10] + Integer.toString(callCount));
            }
        }
    }

    protected DiscoveryResolver getInterceptionService() {
        final EntryPointDef entryPointDef = TransactionMonitorService3.getEntryPointDef(getEntryPointType());
        return entryPointDef.getResolver();
    }

    /**
     * Determines if the entry point matches an enabled match point.
     *
     * @param entryPoint
     *            The entry point that was created from the method data.
     * @return True if the entry point matches.
     */
    protected boolean shouldMatchExitPoint(EntryPointInfo entryPoint, int targetObject, boolean deferred) {
        if (entryPoint == null) {
            return false;
        }
        
        DiscoveryResolver resolver = getInterceptionService();
        
        if(deferred) {
            boolean match = resolver.isDiscoverable(entryPoint, targetObject, TransactionMonitorService3.getEntryPointDef(getEntryPointType()));
            return match;
        } else {
            boolean match = resolver.shouldDetect(entryPoint, targetObject, TransactionMonitorService3.getEntryPointDef(getEntryPointType()));
            return match;
        }
    }

    /**
     * Creates the appropriate entry point object for the call.
     *
     * @param ctx
     *            Context.
     * @return The initialized entry point, or null if className is null.
     */
    public EntryPointInfo createEntryPoint(TransactionContext ctx, Object className, String holder,
            String methodName, Object[] tx, boolean exit, int targetObject) {
        if (className == null) {
            return null;
        }

        final EntryPointInfo entryPointInfo = createEntryPointInfo(ctx, className, holder, methodName, tx, targetObject);
        onEntryPointCreated(entryPointInfo, ctx, className, holder, methodName, tx, exit);
        return entryPointInfo;
    }

    /**
     * Determines if a transaction should be started.
     *
     * @return True if the agent is enabled and registered, the monitor is not shutting down
     *         and the call is not excluded.
     */
    protected boolean shouldStartTransaction(TransactionState request, Object className, String holder, String methodName,
            Object[] tx, int targetObject) {
        if (!isAgentEnabled()) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(encodedStrings[17]);
            }
            return false;
        }

        if (TransactionMonitorService3.getMonitor().isShuttingDown()) {
            TransactionMonitorService3.getMonitor().clearPending();
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(encodedStrings[18]);
            }
            return false;
        }

        if (!isRegisteredWithController()) {
            TransactionMonitorService3.getMonitor().clearPending();
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(encodedStrings[14]);
            }
            return false;
        }

        if (isConfigurationDisabled() && !matchesCall(className, holder, methodName, tx)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[16] + getEntryPointType() + encodedStrings[13]
                    + encodedStrings[15]);
            }
            return false;
        }

        if (isRequestSuspended(request)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[12]);
            }
            return false;
        }

        if (isSuppressedAt(targetObject)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[11]);
            }
            return false;
        }

        if (isExcludedAt(targetObject)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[11]);
            }
            return false;
        }

        return true;
    }

    /** halts interception */
    protected boolean isSuppressedAt(int targetObject) {
        return false;
    }

    /** halts interception */
    protected boolean isExcludedAt(int targetObject) {
        return false;
    }

    /**
     * Determines whether a given call should be matched as an entry point.
     * 
     * @return true if the call matches
     */
    protected boolean matchesCall(Object className, String holder, String methodName, Object[] tx) {
        return false;
    }

    /**
     * Checks if the agent is enabled.
     * 
     * @return True if enabled by the configuration channel
     */
    private boolean isAgentEnabled() {
        final TransactionContext3 monitor = TransactionMonitorService3.getMonitor();
        if (monitor != null) {
            final IConfigurationChannel configChannel = monitor.getConfigChannel();
            if (configChannel != null) {
                return configChannel.isAgentEnabled();
            }
        }

        return false;
    }

    /**
     * Checks if the agent has been registered with the controller.
     * 
     * @return True if the agent has been registered.
     */
    private boolean isRegisteredWithController() {
        return TransactionMonitorService3.getMonitor().getConfigChannel().isRegistered();
    }

    /**
     * Checks if the entry point definition is disabled.
     * 
     * @return True if the entry point definition is not enabled.
     */
    protected boolean isConfigurationDisabled() {
        return !TransactionMonitorService3.getEntryPointDef(getEntryPointType()).isEnabled();
    }

    /**
     * @param request
     *            The current request state.
     * 
     * @return true if the request is finished
     */
    private boolean isRequestSuspended(TransactionState request) {
        return (request != null) && request.isFinished();
    }

    /**
     * Gets the method tree root node that should be used for snapshots started in this interceptor.
     * 
     * @return Root node type that should be used in snapshots.
     */
    protected RootNodeDescriptor getSnapshotCallStackType() {
        return RootNodeDescriptor.INTERCEPTOR_ROOT;
    }

    /**
     * Constructs the entry point object for the intercepted call.
     * 
     * @param ctx
     *            Transaction Context on current thread.
     * @return The initialized entry point instance.
     */
    protected abstract EntryPointInfo createEntryPointInfo(TransactionContext ctx, Object className, String holder,
            String methodName, Object[] tx, int targetObject);

    /**
     * Hook for subclasses to customize a newly created entry point. Does nothing by default.
     * 
     * @param entryPoint
     *            The entry point that is being created.
     * @param ctx
     *            The current transaction context.
     * @param exit
     *            true if this is an entry point being constructed for an exit point.
     */
    protected void onEntryPointCreated(EntryPointInfo entryPoint, TransactionContext ctx, Object className,
            String holder, String methodName, Object[] tx, boolean exit) {

    }

    /**
     * Returns the type of EntryPoint this method will create.
     * 
     * @return The entry point type.
     */
    public abstract TransactionEntryPointType getEntryPointType();

    /**
     * Called when the entry point is attached.
     * <p/>
     * This provides subclasses with a hook to perform their own context attachments.
     * 
     * @param ctx
     *            TransactionContext on current thread
     * @param classname
     *            Currently executing class.
     * @param entryPoint
     *            The attached entry point.
     */
    protected abstract void onEntryPointAttached(TransactionContext ctx, String classname, EntryPointInfo entryPoint);

    /**
     * Logs the transaction data for debug/trace.
     *
     * @param ctx
     * @param classname
     * @param methodname
     * @param transactionFinished
     */
    private void logTransactionDebug(TransactionContext ctx, String classname, String methodname, boolean transactionFinished) {
        if (LOGGER.isTraceEnabled()) {
            final String tinfo = ThreadUtils.describe(Thread.currentThread());
            LOGGER.trace(encodedStrings[21] + tinfo);
        }

        final TransactionDescriptor transactionDescriptor = ctx.getCurrentSnapshot().getDescriptor();
        try {
            if (transactionDescriptor != null) {
                LOGGER.debug(encodedStrings[24] + transactionDescriptor + encodedStrings[22] + classname
                    + "" + methodname + encodedStrings[20] + encodedStrings[23] + transactionFinished
                    + encodedStrings[3] + ctx.getCurrentSnapshot());
            }
        } catch (Exception e) {
            // debug code so catch and log exception at debug
            LOGGER.debug(encodedStrings[19], e);
        }
    }

    /**
     * Clears a snapshot's pending exit call context and resets its collector.
     */
    protected void clearSnapshotContext(TransactionContext2 snapshot) {
        if (snapshot != null && snapshot.getExitCallContext() != null) {
            snapshot.setExitCallContext((ExitCallContext) null);
            if (snapshot.isSnapshotActive()) {
                final SnapshotCollector sc = snapshot.getSnapshotCollector();
                if (sc != null) {
                    sc.reset();
                }
            }
        }
    }

    /**
     * @return interceptor's priority
     */
    public int getPriority() {
        return 9900;
    }
    
    /**
     * Boxes the flags byte.
     * 
     * @param flags
     * @return the boxed flags
     */
    public static Byte boxFlags(byte flags) {
        return flags;
    }


    public boolean isRequestUnbound(TransactionState request, int targetObject) {
        return request.getSavedContext() == null;
    }
    
    private static final String[] encodedStrings = { decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    private static char[] toChars(String from) {
        char[] chars = from.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 42;
                    break;
                case 1:
                    chars[i] ^= 16;
                    break;
                case 2:
                    chars[i] ^= 73;
                    break;
                case 3:
                    chars[i] ^= 43;
                    break;
                default:
                    chars[i] ^= 21;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
