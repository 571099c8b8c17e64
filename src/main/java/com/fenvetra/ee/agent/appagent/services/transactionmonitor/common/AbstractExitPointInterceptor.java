package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ObjectUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractExitPointInterceptor extends AbstractBciInterceptor {

    private static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));

    protected static final long NO_VALUE = -1L;

    private static final String[] STRINGS = new String[] { decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object target, String className, String methodName, Object[] args, int order) {
        Level level = LOG.getEffectiveLevel();
        boolean isDebugEnabled = Level.DEBUG.isGreaterOrEqual(level);
        boolean isTraceEnabled = Level.TRACE.isGreaterOrEqual(level);
        if (isTraceEnabled) {
            LOG.trace(STRINGS[29] + (target != null ? target.toString() : STRINGS[8]) + STRINGS[19] + className + STRINGS[17] + methodName + STRINGS[9] + Integer.toString(order));
        }
        TransactionMonitor transactionMonitor = TransactionMonitorService3.getMonitor();

        TransactionContext transactionContext = transactionMonitor.getTransactionContext();
        TransactionContext2 tc = transactionContext.getTransaction();
        TransactionState ts = transactionContext.getState();
        if (tc == null && (ts == null || ts.isInactive())) {
            if (shouldSnapshot(order) && transactionMonitor.isTrackingOutsideTransactions()) {
                onExitCallEnd(target, className, methodName, args, null, null, null, order);
            }
            checkAndResetState();
            if (isDebugEnabled) {
                LOG.debug(STRINGS[20] + className + STRINGS[21] + methodName);
            }
            return null;
        }
        if (isExitCallSuppressed(tc)) {
            if (isDebugEnabled) {
                LOG.debug(STRINGS[25]);
            }
            return null;
        }
        ExitCallContext ec = null;
        // Only an exit call created by this invocation is returned to the caller
        ExitCallContext newExitCall = null;
        try {
            boolean isNewExitCall = false;
            ExitCallRequest exitCallRequest = tc != null ? tc.getExitCallRequest() : ts.getExitCallRequest();
            ec = exitCallRequest.getExitCall();
            if (ec == null) {
                ec = createExitCall(transactionContext, this, target, className, methodName, args, order);
                if (isTraceEnabled) {
                    LOG.trace(STRINGS[24] + tc + STRINGS[33] + MethodExecutionEnvironment.toString(target, className, methodName, args, null, null) + STRINGS[23] + ec);
                }
                if (ec == null) {
                    if (isDebugEnabled) {
                        LOG.debug(STRINGS[32]);
                    }
                    return null;
                }
                exitCallRequest.setExitCall(ec);
                isNewExitCall = true;
                newExitCall = ec;
            } else {
                if (isTraceEnabled) {
                    LOG.trace(STRINGS[34] + tc + STRINGS[33] + MethodExecutionEnvironment.toString(target, className, methodName, args, null, null) + "");
                }
            }
            if (isCallInProgress(ec)) {
                if (isDebugEnabled) {
                    LOG.debug(STRINGS[27] + ec.getBackendName());
                }
                if ((ec.getBackendName() == null) && (ec.getExitCallInfo() == null)) {
                    if (!isOverflowHandled(ec, target, className, methodName, args, null, null, exitCallRequest)) {
                        if (shouldSnapshot(order)) {
                            reportExitCall(tc, ec, target, className, methodName, args, null, null, order);
                        }
                        exitCallRequest.setExitCall((ExitCallContext)null);
                        if (isDebugEnabled) {
                            LOG.debug(STRINGS[26]);
                        }
                        return null;
                    }
                }
            }
            if (isNewExitCall) {
                ec.setCallContext(exitCallRequest.getCallContext());
                if ((tc != null) && (tc.isSnapshotting()) && ((!ec.isLightweight()) && (!tc.isExitCallLimitReached()))) {
                    transactionMonitor.getSnapshotCollector().onExitCallStart(tc, getExitPointType(), ec);
                }
                NetworkTransactionMonitor ntm = transactionMonitor.getNetworkMonitor();
                if (ntm.isEnabled()) {
                    ntm.onExitCallStart();
                }
            }
            if (shouldSnapshot(order)) {
                reportExitCall(tc, ec, target, className, methodName, args, null, null, order);
            }
            if (isDebugEnabled) {
                LOG.debug(STRINGS[28] + ec);
            }
        } catch (Throwable t) {
            LOG.error(STRINGS[31] + MethodExecutionEnvironment.toString(target, className, methodName, args, null, null) + STRINGS[6] + getExitPointType() + STRINGS[30] + tc, t);
        }
        if (isTraceEnabled) {
            LOG.trace(STRINGS[22] + newExitCall);
        }
        return newExitCall;
    }

    protected abstract ExitCallContext createExitCall(TransactionContext paramTransactionContext,
            AbstractExitPointInterceptor paramAbstractExitPointInterceptor, Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, int paramInt);

    private void reportExitCall(TransactionContext2 tc, ExitCallContext ec, Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue, int elapsedTimeInMillis) {
        TransactionContext transactionContext = TransactionMonitorService3.getMonitor().getTransactionContext();
        if ((TransactionMonitorService3.getMonitor().getExitPointConfig().isExitCallDisabled(getExitPointType(), ec)) || (transactionContext.isExitCallReportingSuppressed())) {
            return;
        }
        if (ec.getBackendName() != null) {
            if (ec.isReported()) {
                if (!AgentFlags.wallClockTimeEnabled) {
                    return;
                }
            } else {
                onExitCallEnd(target, className, methodName, methodParams, t, returnValue, tc, elapsedTimeInMillis);
                ec.setReported(true);
                if (!AgentFlags.wallClockTimeEnabled) {
                    return;
                }
            }
        }
        if (!ec.isReported()) {
            ec.setUnresolved(true);
            onExitCallEnd(target, className, methodName, methodParams, t, returnValue, tc, elapsedTimeInMillis);
            ec.setReported(true);
        }
    }

    public void onMethodEndTracked(Object thisObject, Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue,
            int elapsedTimeInMillis) {
        Level level = LOG.getEffectiveLevel();
        boolean isDebugEnabled = Level.DEBUG.isGreaterOrEqual(level);
        boolean isTraceEnabled = Level.TRACE.isGreaterOrEqual(level);
        TransactionContext3 transactionContext3 = TransactionMonitorService3.getMonitor();
        if (isTraceEnabled) {
            LOG.trace(STRINGS[10] + (target != null ? target.toString() : STRINGS[8]) + STRINGS[16] + (thisObject != null ? thisObject.toString() : STRINGS[8]) + STRINGS[19] + className + STRINGS[17] + methodName + STRINGS[9] + Integer.toString(elapsedTimeInMillis));
        }

        TransactionContext2 tc = transactionContext3.getCurrentTransaction();
        TransactionState ts = transactionContext3.getCurrentState();
        if (tc == null && ts == null) {
            if ((shouldReportExitCall(elapsedTimeInMillis)) && (transactionContext3.isTrackingOutsideTransactions())) {
                onExitCallEnd(target, className, methodName, methodParams, t, returnValue, null, elapsedTimeInMillis);
            }
            if (t != null) {
                transactionContext3.getErrorReporter().report(ErrorClassifier.classify(t, null));
            }
            if (isDebugEnabled) {
                LOG.debug(STRINGS[20] + className + STRINGS[21] + methodName);
            }
            return;
        }

        ExitCallRequest exitCallRequest = tc != null ? tc.getExitCallRequest() : ts.getExitCallRequest();
        ExitCallContext ec = exitCallRequest.getExitCall();
        if (isDebugEnabled) {
            LOG.debug(STRINGS[18] + (ec != null ? ec.toString() : STRINGS[8]));
        }
        if (ec == null) {
            if (isDebugEnabled) {
                LOG.debug(STRINGS[15]);
            }
            return;
        }

        // Cleared when the exit call is dropped, so the observer is not told about it
        boolean notifyObserver = true;

        boolean async = AgentFlags.isAsync(getExitPointType());
        try {
            if ((requiresPostProcessing(ec)) && (ec.getBackendName() == null) && (ec.getExitCallInfo() == null)
                    && (!isOverflowHandled(ec, target, className, methodName, methodParams, t, returnValue, exitCallRequest))) {
                if (shouldReportExitCall(elapsedTimeInMillis)) {
                    reportExitCall(tc, ec, target, className, methodName, methodParams, t, returnValue, elapsedTimeInMillis);
                }
                if (tc != null) {
                    transactionContext3.getSnapshotCollector().completeExitCall(tc);
                }
                if (isDebugEnabled) {
                    LOG.debug(STRINGS[14]);
                }
                notifyObserver = false;
                return;
            }

            if (shouldReportExitCall(elapsedTimeInMillis)) {
                reportExitCall(tc, ec, target, className, methodName, methodParams, t, returnValue, elapsedTimeInMillis);
            }

            if (ec.isOwnedBy(thisObject)) {
                try {
                    ec.markEnd();

                    ErrorInfo errorInfo = null;
                    int elapsedTime = ec.getElapsedTime();

                    if (t != null) {
                        errorInfo = ErrorClassifier.classify(t, ec.getErrorContext());
                    }

                    SnapshotExitCall snapshotExitCall = null;
                    if (isReportingEnabled()) {
                        finishExitCall(target, className, methodName, methodParams, t, returnValue, tc, ts, ec, level, errorInfo, elapsedTime);
                        snapshotExitCall = buildExitCall(target, className, methodName, methodParams, t, returnValue, tc, ts, exitCallRequest, ec, async, elapsedTime, errorInfo, level);
                    }

                    NetworkTransactionMonitor ntm = transactionContext3.getNetworkMonitor();
                    if (ntm.isEnabled()) {
                        ntm.onExitCallEnd(ec, snapshotExitCall, tc);
                    }

                    if (transactionContext3.isExitCallResultTrackingEnabled()) {
                        exitCallRequest.recordExitCallResult(t != null, tc);
                    }
                } catch (Throwable th) {
                    LOG.error(STRINGS[12] + MethodExecutionEnvironment.toString(target, className, methodName, methodParams, t, returnValue) + STRINGS[6] + getExitPointType() + STRINGS[7] + tc, th);
                }
            }
        } finally {
            if (ec.isOwnedBy(thisObject)) {
                if (isTraceEnabled) {
                    LOG.trace(STRINGS[11] + exitCallRequest.toString());
                }
                exitCallRequest.setExitCall((ExitCallContext) null);
                com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EumExitCallHandler.onExitCallEnd(tc);

                com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallObserver itm = transactionContext3.getTransactionContext().getExitCallObserver();
                if ((isReportingEnabled()) && (itm.isEnabled()) && (transactionContext3.isTransactionTracked(tc)) && (notifyObserver)) {
                    itm.onExitCallEnd(ec);
                }
            }
        }
        if (isTraceEnabled) {
            LOG.trace(STRINGS[13]);
        }
    }

    private void finishExitCall(Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue, TransactionContext2 tc,
            TransactionState ts, ExitCallContext ec, Level level, ErrorInfo errorInfo, int elapsedTime) {
        if (Level.TRACE.isGreaterOrEqual(level)) {
            LOG.trace(STRINGS[48] + tc + STRINGS[33] + MethodExecutionEnvironment.toString(target, className, methodName, methodParams, t, returnValue) + "");
        }

        if (!isDeferredReporting()) {
            reportExitCallInfo(tc, ec, ts, target, className, methodName, methodParams, t, returnValue, elapsedTime, level);
        }

        if (tc != null) {
            onExitCallRecorded(tc, target, className, methodName, methodParams, t, returnValue, ec.isBackendMetricsEnabled());
        }
        if (t != null) {
            TransactionMonitorService3.getMonitor().getErrorReporter().report(errorInfo);
        }
    }

    protected SnapshotExitCall buildExitCall(Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue, TransactionContext2 tc,
            TransactionState ts, ExitCallRequest exitCallRequest, ExitCallContext ec, boolean async, int elapsedTime, ErrorInfo errorInfo, Level level) {
        SnapshotExitCall snapshotExitCall = null;

        TransactionMonitor transactionMonitor = TransactionMonitorService3.getMonitor();
        if ((ec.getBackendName() != null) && (!exitCallRequest.isExitCallLimitReached())
                && ((!async) || (!exitCallRequest.hasAsyncExitCall()) || (ec.isForceSnapshot()))) {
            if ((tc != null) && (tc.isSnapshotting()) && ((!ec.isLightweight())
                                                       || (elapsedTime >= SnapshotThresholds.slowCallThreshold) || (ec.isForceSnapshot()))) {
                snapshotExitCall = createSnapshotExitCall(tc, className, methodName, elapsedTime, errorInfo, ec, ts);

                recordExitCallDetails(tc, target, className, methodName, methodParams, t, returnValue, snapshotExitCall, ec, level);

                exitCallRequest.incrementExitCallCount();
            } else if ((async) && ((t != null) || (elapsedTime >= transactionMonitor.getSnapshotCollector().getSlowCallThreshold()) || (ec.isForceSnapshot()))) {
                snapshotExitCall = createSnapshotExitCall(tc, className, methodName, elapsedTime, errorInfo, ec, ts);

                exitCallRequest.incrementExitCallCount();
            } else if ((!async) && ((t != null) || (getExitPointType() == TransactionExitPointType.JMS) || (getExitPointType() == TransactionExitPointType.CUSTOM_ASYNC)
                    || (elapsedTime >= SnapshotThresholds.slowCallThreshold) || (ec.isForceSnapshot()))) {
                snapshotExitCall = exitCallRequest.createSnapshotExitCall(true);

                exitCallRequest.setError(errorInfo);

                exitCallRequest.incrementExitCallCount();
            } else if ((!async) && (tc == null) && (ts != null) && (!ec.isLightweight())) {
                exitCallRequest.setError(errorInfo);

                exitCallRequest.incrementExitCallCount();
            }

        }

        if (snapshotExitCall != null) {
            addCallProperties(snapshotExitCall, ec);
            if (!exitCallRequest.isSnapshotCallbackSuppressed()) {
                onSnapshotCallCompleted(ec, target, className, methodName, methodParams, t, returnValue, snapshotExitCall);
            }
            if (!async) {
                return snapshotExitCall;
            }
            exitCallRequest.addAsyncExitCall(snapshotExitCall);
            if (!AgentFlags.wallClockTimeEnabled) {
                return snapshotExitCall;
            }
        }
        if (tc != null) {
            if (tc.isSnapshotting()) {
                transactionMonitor.getSnapshotCollector().completeExitCall(tc);
            }
        }
        return snapshotExitCall;
    }

    private boolean isTrackableResult(Object o) {
        return ObjectUtils.isTrackable(o);
    }

    private void recordExitCallDetails(TransactionContext2 tc, Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue, SnapshotExitCall snapshotExitCall, ExitCallContext ec, Level level) {
        TransactionMonitor transactionMonitor = TransactionMonitorService3.getMonitor();
        transactionMonitor.getSnapshotCollector().addExitCall(tc, snapshotExitCall, getExitPointType(), ec);

        if (Level.DEBUG.isGreaterOrEqual(level)) {
            LOG.debug(STRINGS[40] + MethodExecutionEnvironment.toString(target, className, methodName, methodParams, t, returnValue) + STRINGS[38] + snapshotExitCall.getTimeTakenInMillis() + STRINGS[39] + getExitPointType());
        }

        if (isTrackableResult(returnValue)) {
            ExitCallTracker.track(returnValue, snapshotExitCall);
        }
    }

    private SnapshotExitCall createSnapshotExitCall(TransactionContext2 tc, String className, String methodName, int elapsedTime, ErrorInfo errorInfo, ExitCallContext ec, TransactionState ts) {
        boolean isWallClockTimeEnabled = AgentFlags.wallClockTimeEnabled;
        boolean isTimeRecorded = ec.isNanoTiming();

        SnapshotExitCall snapshotExitCall = new SnapshotExitCall();
        if (errorInfo != null) {
            snapshotExitCall.setErrorCount(1);
            snapshotExitCall.setErrorDetails(getErrorDetails(errorInfo));
        }

        snapshotExitCall.setCallingMethod(className + "" + methodName);

        int snapshotSequenceCounter = ec.getSequenceCounter();
        String nafID = tc != null ? tc.getSnapshotSequencePrefix() : null;
        if (nafID != null) {
            snapshotExitCall.setSnapshotSequenceCounter(nafID + "" + snapshotSequenceCounter);
            if (isWallClockTimeEnabled) {
                snapshotExitCall.setSnapshotSequenceCounter(String.valueOf(snapshotSequenceCounter));
            }
        } else {
            snapshotExitCall.setSnapshotSequenceCounter(String.valueOf(snapshotSequenceCounter));
        }

        if (shouldRecordTimings()) {
            if (isTimeRecorded) {
                snapshotExitCall.setTimeTakenInNanos(elapsedTime);
                snapshotExitCall.setTimeTakenInMillis((int) TimeUtil.nanosToMillis(elapsedTime));

                if (isWallClockTimeEnabled) {
                    snapshotExitCall.setTimeTakenInMillis(elapsedTime);
                }
            } else {
                snapshotExitCall.setTimeTakenInMillis(elapsedTime);
            }
        }

        snapshotExitCall.setToComponentId(ec.getToComponentId());
        snapshotExitCall.setType(getExitPointType());
        snapshotExitCall.setExitPointName(getExitPointName());
        snapshotExitCall.setCustomExitPointId(getCustomExitPointId(ec));
        snapshotExitCall.setNestedAsyncCalls(ec.getNestedAsyncCalls());

        return snapshotExitCall;
    }

    protected String getErrorDetails(ErrorInfo errorInfo) {
        return errorInfo.getDetails();
    }

    protected void onExitCallRecorded(TransactionContext2 tc, Object target, String className, String methodName, Object[] methodParams, Throwable t, Object returnValue, boolean isNagi) {
    }

    public abstract int getInterceptorId();

    public abstract String getName();

    public abstract String getDescription();

    protected boolean isExitCallSuppressed(TransactionContext2 tc) {
        if (TransactionMonitorService3.getMonitor().getExitPointConfig().isExitPointDisabled(getExitPointType())) {
            return true;
        }

        if (TransactionMonitorService3.getMonitor().getExitPointConfig().isSnapshotOnly(getExitPointType())) {
            if (tc == null || !tc.isSnapshotting()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace(STRINGS[37] + getExitPointType() + "");
                }
                return true;
            }

            if (TransactionMonitorService3.getMonitor().getExitPointConfig().isSuppressedInSnapshots(getExitPointType()))
                return true;
        }

        return false;
    }

    private boolean isOverflowHandled(ExitCallContext ec, Object invokedClassInstance, String invokedClassName, String invokedMethodName, Object[] invokedMethodParams, Throwable throwable, Object invokedMethodReturnValue, ExitCallRequest exitCallRequest) {
        ExitCallResult exitCallHandler = createExitCallHandler(invokedClassInstance, invokedClassName, invokedMethodName, invokedMethodParams, throwable, invokedMethodReturnValue, exitCallRequest, ec);

        if (exitCallHandler == null) {
            return false;
        }

        exitCallHandler.process(invokedClassInstance, invokedClassName, invokedMethodName, invokedMethodParams, throwable, invokedMethodReturnValue, exitCallRequest, ec);

        if ((ec.getExitCallInfo() != null) && (ec.getExitCallInfo().isOverflowBackend())) {
            ec.setUnresolved(true);
            if (!ec.getExitCallInfo().isOverflowBackendRegistered()) {
                return false;
            }

            ec.setBackendId(ec.getExitCallInfo().getOverflowBackend());
        }

        ExitCallBackendResolver.resolve(ec);

        return ec.isResolved();
    }

    protected long getCustomExitPointId(ExitCallContext exitCallElement) {
        return -1L;
    }

    protected String getCustomExitPointName(ExitCallContext exitCallElement) {
        throw new IllegalStateException(STRINGS[35] + getExitPointType() + STRINGS[36] + getExitPointName());
    }

    private boolean hasCustomExitPointId(ExitCallContext exitCallElement) {
        return getCustomExitPointId(exitCallElement) != -1L;
    }

    private TimestampHolder createExitCallInfo(ExitCallContext ec, Throwable t, int elapsedTimeInMillis, String calledBackendName, ExitCallInfo exitCallInfo) {
        TimestampHolder exitCallHolder = new TimestampHolder();
        exitCallHolder.exitPointType = getExitPointType();
        exitCallHolder.customExitPointId = getCustomExitPointId(ec);
        exitCallHolder.exitPointName = getExitPointName();
        exitCallHolder.hasCustomExitPointId = hasCustomExitPointId(ec);
        exitCallHolder.backendName = calledBackendName;
        exitCallHolder.exitCallInfo = exitCallInfo;
        exitCallHolder.hasError = (t != null);
        exitCallHolder.elapsedTime = elapsedTimeInMillis;
        exitCallHolder.recordTimings = (TransactionMonitorService3.getMonitor().getExitPointConfig().isSnapshotOnly(getExitPointType()) ? false : shouldRecordTimings());

        return exitCallHolder;
    }

    protected void reportExitCallInfo(TransactionContext2 tc, ExitCallContext ee, TransactionState ts, Object invokedClassInstance, String invokedClassName, String invokedMethodName,
            Object[] invokedMethodParams, Throwable throwable, Object invokedMethodReturnValue, int time, Level level) {
        boolean isWallClockTimeEnabled = AgentFlags.wallClockTimeEnabled;

        if ((tc == null) && (ts != null)) {
            if ((ee != null) && (ts.isCollectingExitCalls()))
                ee.setPendingExitCallInfo(createExitCallInfo(ee, throwable, time, ee.getBackendName(), ee.getExitCallInfo()));
            return;
        }
        try {
            String calledBackendName = ee.getBackendName();

            List callChainIdentifiers = tc.getCallChain();
            TransactionDescriptor transactionDescriptor = tc.getTransactionDescriptor();
            if (transactionDescriptor != null) {
                boolean deferTimeAggregation = TransactionMonitorService3.getMonitor().getExitPointConfig().isSnapshotOnly(getExitPointType()) ? false : shouldRecordTimings();

                exitCallAggregation:
                {
                    if (calledBackendName != null) {
                        backendAggregation:
                        {
                            if ((getExitPointType() == TransactionExitPointType.CUSTOM) && (hasCustomExitPointId(ee))) {
                                String exitName = getCustomExitPointId(ee) > 0L ? getCustomExitPointName(ee) : getExitPointName();
                                transactionDescriptor.getExitCallRecorder().recordCustomExitCall(tc, calledBackendName, getExitPointType(), callChainIdentifiers, exitName, deferTimeAggregation, time, throwable != null,
                                        ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                                TransactionMonitorService3.getMonitor().getExitCallMetrics().recordCustomExitCall(tc, calledBackendName, getExitPointType(), callChainIdentifiers, exitName, deferTimeAggregation, time, throwable != null,
                                        ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                                if (!isWallClockTimeEnabled) {
                                    break backendAggregation;
                                }
                            }

                            transactionDescriptor.getExitCallRecorder().recordExitCall(tc, calledBackendName, getExitPointType(), getExitPointName(), callChainIdentifiers, deferTimeAggregation, time, throwable != null,
                                    ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());

                            TransactionMonitorService3.getMonitor().getExitCallMetrics().recordExitCall(tc, callChainIdentifiers, calledBackendName, getExitPointType(), getExitPointName(), deferTimeAggregation, time, throwable != null,
                                    ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                            if (ee.getStatsHandle() != null)
                                TransactionMonitorService3.getMonitor().getExitPointStats().record(getExitPointType(), getExitPointName(), time, throwable != null);
                        }

                        if (!ee.isBackendMetricsEnabled()) {
                            break exitCallAggregation;
                        }
                        TransactionMonitorService3.getMonitor().getBackendMetrics().record(calledBackendName, getExitPointType(), getExitPointName(), deferTimeAggregation, time, throwable != null, ee.isNanoTiming());

                        if (!isWallClockTimeEnabled) {
                            break exitCallAggregation;
                        }
                    }

                    ExitCallInfo exitCallInfoForUntracedExitCall = tc.getExitCall().getExitCallInfo();
                    if (exitCallInfoForUntracedExitCall != null) {
                        if ((getExitPointType() == TransactionExitPointType.CUSTOM) && (hasCustomExitPointId(ee))) {
                            String exitName = getCustomExitPointId(ee) > 0L ? getCustomExitPointName(ee) : getExitPointName();
                            transactionDescriptor.getExitCallRecorder().recordCustomUntracedExitCall(tc, exitCallInfoForUntracedExitCall, getExitPointType(), callChainIdentifiers, exitName, deferTimeAggregation, time, throwable != null,
                                    ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                            if (isWallClockTimeEnabled) {
                                transactionDescriptor.getExitCallRecorder().recordUntracedExitCall(tc, exitCallInfoForUntracedExitCall, getExitPointType(), getExitPointName(), callChainIdentifiers, deferTimeAggregation, time, throwable != null,
                                        ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                            }
                        } else {
                            transactionDescriptor.getExitCallRecorder().recordUntracedExitCall(tc, exitCallInfoForUntracedExitCall, getExitPointType(), getExitPointName(), callChainIdentifiers, deferTimeAggregation, time, throwable != null,
                                    ee.isNanoTiming(), ee, ee.isBackendMetricsEnabled());
                        }
                    }
                }
                if (Level.DEBUG.isGreaterOrEqual(level))
                    LOG.debug(STRINGS[43] + transactionDescriptor + STRINGS[41] + deferTimeAggregation);
            }
        }
        catch (Throwable th) {
            LOG.warn(STRINGS[44] + MethodExecutionEnvironment.toString(ts, invokedClassName, invokedMethodName, invokedMethodParams, throwable, invokedMethodReturnValue) + STRINGS[42] + getExitPointType() + STRINGS[45] + tc, th);
        }
    }

    protected boolean shouldRecordTimings() {
        return isReportingEnabled();
    }

    protected boolean isDeferredReporting() {
        return false;
    }

    protected boolean requiresPostProcessing(ExitCallContext exitCallElement) {
        return false;
    }

    protected void checkAndResetState() {
        try {
            if (TransactionMonitorService3.getMonitor().getAgentConfig().getBooleanProperty(STRINGS[47])) {
                if (!TransactionMonitorService3.getMonitor().getExitPointConfig().isSnapshotOnly(getExitPointType()))
                    StackTraceLogger.logThreadStacks();
            }
        } catch (Throwable t) {
            LOG.debug(STRINGS[46], t);
        }
    }

    protected abstract boolean isReportingEnabled();

    protected abstract boolean isCallInProgress(ExitCallContext paramExitCallElement);

    protected abstract ExitCallResult createExitCallHandler(Object paramObject1, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2,
            ExitCallRequest paramExitCallRequest, ExitCallContext paramExitCallElement);

    protected abstract boolean shouldSnapshot(int paramInt);

    protected abstract boolean shouldReportExitCall(int paramInt);

    protected abstract void onExitCallEnd(Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject2,
            TransactionContext2 paramTransactionContext2, int paramInt);

    protected abstract void onSnapshotCallCompleted(ExitCallContext paramExitCallElement, Object paramObject1, String paramString1, String paramString2, Object[] paramArrayOfObject,
            Throwable paramThrowable, Object paramObject2, SnapshotExitCall paramSnapshotExitCall);

    protected abstract TransactionExitPointType getExitPointType();

    protected String getExitPointName() {
        TransactionExitPointType eType = getExitPointType();
        return EnumUtil.getName(eType, eType);
    }

    public int getPriority() {
        return 6000;
    }

    private void addCallProperties(SnapshotExitCall snapshotExitCall, ExitCallContext eCall) {
        if ((snapshotExitCall != null) && (eCall != null) && ((eCall.getSendStartTime() > 0L) || (eCall.getReceiveStartTime() > 0L))) {
            NameValuePair[] nvp = snapshotExitCall.getProperties();
            Map nvpMap = nvp != null ? NameValuePair.convertNameValuePairsToMap(nvp) : new HashMap();

            if (eCall.getSendStartTime() > 0L) {
                nvpMap.put(STRINGS[5], Long.toString(eCall.getSendStartTime()));
            }

            if (eCall.getSendEndTime() > 0L) {
                nvpMap.put(STRINGS[0], Long.toString(eCall.getSendEndTime()));
            }

            if (eCall.getSendDuration() > 0L) {
                nvpMap.put(STRINGS[1], Long.toString(eCall.getSendDuration()));
            }

            if (eCall.getReceiveStartTime() > 0L) {
                nvpMap.put(STRINGS[4], Long.toString(eCall.getReceiveStartTime()));
            }

            if (eCall.getReceiveEndTime() > 0L) {
                nvpMap.put(STRINGS[3], Long.toString(eCall.getReceiveEndTime()));
            }

            if (eCall.getReceiveDuration() > 0L) {
                nvpMap.put(STRINGS[2], Long.toString(eCall.getReceiveDuration()));
            }

            snapshotExitCall.setProperties(NameValuePair.convertMapToOrderedNameValuePairs(nvpMap));
        }
    }

    private static char[] toXorChars(String parm0) {
        char[] arrayOfChar = parm0.toCharArray();

        if (arrayOfChar.length == 1) arrayOfChar[0] ^= 0x3d;
        return arrayOfChar;
    }

    private static String decodeString(char[] paramArrayOfChar) {
        int paramInt = paramArrayOfChar.length;
        for (int i = 0; i < paramInt; i++) {
            char[] arrayOfChar = paramArrayOfChar;
            int j = i;
            char c = arrayOfChar[j];
            int k;
            switch (i % 5) {
                case 0:
                    k = 120;
                    break;
                case 1:
                    k = 118;
                    break;
                case 2:
                    k = 87;
                    break;
                case 3:
                    k = 61;
                    break;
                default:
                    k = 61;
            }

            arrayOfChar[j] = (char) (c ^ k);
        }

        return new String(paramArrayOfChar).intern();
    }
}
