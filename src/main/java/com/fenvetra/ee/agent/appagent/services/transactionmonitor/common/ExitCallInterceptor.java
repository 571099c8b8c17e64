package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HighResTimer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHook;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitCallInterceptor extends AbstractExitPointInterceptor {

    private static final Logger logger;

    private static final String name;
    private static final String description;

    private static final int interceptorId;

    private static final NameValuePair[] emptyProperties;

    private static final String [] strings;

    static {
        String[] strs = new String[21];
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        strs[0]= decodeString(toXorChars(""));
        strs[1]= decodeString(toXorChars(""));
        strs[2]= decodeString(toXorChars(""));
        strs[3]= decodeString(toXorChars(""));
        strs[4]= decodeString(toXorChars(""));
        strs[5]= decodeString(toXorChars(""));
        strs[6]= decodeString(toXorChars(""));
        strs[7]= decodeString(toXorChars(""));
        strs[8]= decodeString(toXorChars(""));
        strs[9]= decodeString(toXorChars(""));
        strs[10]= decodeString(toXorChars(""));
        strs[11]= decodeString(toXorChars(""));
        strs[12]= decodeString(toXorChars(""));
        strs[13]= decodeString(toXorChars(""));
        strs[14]= decodeString(toXorChars(""));
        strs[15]= decodeString(toXorChars(""));
        strs[16]= decodeString(toXorChars(""));
        strs[17]= decodeString(toXorChars(""));
        strs[18]= decodeString(toXorChars(""));
        strs[19]= decodeString(toXorChars(""));
        strs[20]= decodeString(toXorChars(""));
        strings = strs;
        logger = Logger.getLogger(decodeString(toXorChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.TurboExitPointInterceptor.ordinal();
        emptyProperties = new NameValuePair[0];
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }


    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBeginTracked(Object invokedObj, String className, String methodName,
                                       Object[] operationParams, int exitPointEngineId) {
        // Use HighResTimer for start and end, so that the duration function is consistent.
        return HighResTimer.currentTime();
    }

    private TransactionMonitorHook findExitPointHandle(int exitPointEngineId) {
        boolean DualPhaseSkipping = AgentFlags.controlFlowFlag;
        InterceptorBinding[] interceptorBindings = ExitPointService.lookupEngineEntry(exitPointEngineId).getBindings();
        for (InterceptorBinding interceptorBinding : interceptorBindings) {
            HotspotListener hl = interceptorBinding.getListener();
            if (hl instanceof TransactionMonitorHook) {
                return (TransactionMonitorHook) hl;
            }
            if (DualPhaseSkipping) {
                break;
            }
        }
        return null;
    }

    /**
     * @param transactionMonitorHook may be null
     */
    private ExitCallContext resolveExitPointData(TransactionMonitorHook transactionMonitorHook, TransactionContext2 transactionContext,
                                                 Object invokedObj, String className, String methodName,
                                                 Object[] operationParams, int exitPointEngineId) {
        ExitCallContext data = null;
        if (transactionMonitorHook != null) {
            data = transactionMonitorHook.getTransaction();
            if (data == null) {
                // no data on the hook yet: let the base class build it in the transaction context
                super.onMethodBeginTracked(invokedObj, className, methodName, operationParams, exitPointEngineId);

                data = transactionContext.getExitCallContext();
                if (data.getBackendId() == null) {
                    // backend id was not set, so there is nothing to record
                    return null;
                }
                // move the ExitCallData from the transaction context to the TransactionMonitorHook
                transactionContext.setExitCallContext(null);
                transactionMonitorHook.setTransaction(data);
                data = transactionMonitorHook.getTransaction();
            }
        }
        return data;
    }


    @Override
    public void onMethodEndTracked(Object returnValue, Object invokedObj, String className, String methodName,
                                   Object[] operationParams, Throwable thrown, Object exitPointId, int exitPointEngineId) {

        Level logLevel = logger.getEffectiveLevel();
        boolean isDebug = Level.DEBUG.isGreaterOrEqual(logLevel);
        boolean isTrace = Level.TRACE.isGreaterOrEqual(logLevel);

        if (isTrace)
            logger.trace(strings[15] +
                    (invokedObj == null ? strings[12] : invokedObj.toString()) +
                    strings[3] + className +
                    strings[11] + methodName +
                    strings[0] + Integer.toString(exitPointEngineId));

        TransactionContext transactionContextHolder = TransactionMonitorService3.getInstance().getTransactionContext();

        TransactionContext2 transactionContext = transactionContextHolder.getSnapshotContext();
        TransactionState transactionState = transactionContextHolder.getTransactionState();

        // guard for a missing snapshot context
        if (transactionContext == null) {
            checkAndResetState();
            if (isDebug) {
                logger.debug(strings[13] + className + strings[5] + methodName);
            }
            return;
        }
        if (isExitCallSuppressed(transactionContext)) {
            if (isDebug)
                logger.debug(strings[2]);
            return;
        }

        try {

            if (transactionContext.getExitCallContext() == null) {
                TransactionMonitorHook transactionMonitorHook = findExitPointHandle(exitPointEngineId);

                ExitCallContext data =
                    resolveExitPointData(transactionMonitorHook, transactionContext, invokedObj, className, methodName,
                            operationParams, exitPointEngineId);

                if (isTrace)
                    logger.trace(strings[6] + transactionContext + strings[1] +
                            MethodExecutionEnvironment.toString(invokedObj, className, methodName, operationParams, null, null) +
                            strings[8] + data);

                if (data == null) {
                    if (isDebug)
                        logger.debug(strings[10]);

                    return;
                }

                int durationMs = 0;

                // returnValue is the start time handed back by onMethodBeginTracked
                if (returnValue instanceof Long) {
                    durationMs = (int) (HighResTimer.currentTime() - (Long) returnValue);
                }

                recordExitCallMetrics(transactionContext, data, transactionState,
                        invokedObj, className, methodName, operationParams, thrown, null, durationMs,
                        logLevel);

                if (transactionContext != null && transactionContext.isSnapshotRequested()) {
                    SnapshotExitCall exitCall = buildExitCall(transactionMonitorHook, className, methodName, data);
                    TransactionMonitorService3.getInstance().getExitCallService().recordSnapshotExitCall(transactionContext, exitCall, durationMs);
                }

                if (!AgentFlags.controlFlowFlag) {
                    return;
                }
            }
            if (isTrace)
                logger.trace(strings[7] + transactionContext + strings[1] +
                        MethodExecutionEnvironment.toString(invokedObj, className, methodName, operationParams, null, null) +
                        "");
        } catch (Throwable t) {
            logger.error(strings[14] +
                    MethodExecutionEnvironment.toString(invokedObj, className, methodName, operationParams, null, null) +
                    strings[4] + getExitPointType() +
                    strings[9] + transactionContext, t);
        }
    }

    protected void recordExitCallMetrics(TransactionContext2 transactionContext, ExitCallContext callContext,
        TransactionState transactionState, Object invokedObj, String className, String methodName,
        Object[] operationParams, Throwable thrown, Object exitPointId, int durationMs, Level logLevel) {

        try {
            List callStack = transactionContext.getCallStack();
            TransactionDescriptor transactionDescriptor = transactionContext.getDescriptor();
            if (transactionDescriptor != null) {
                boolean doCollect = TransactionMonitorService3.getInstance().getExitPointConfig().isExitPointDisabled(getExitPointType())
                        ? false : isReportingEnabled();
                String backendId = callContext.getBackendId();

                if (doCollect && backendId != null) {
                    long customExitPointId = getCustomExitPointId(callContext);

                    String customExitPointName = customExitPointId > 0 ?
                            getCustomExitPointName(callContext) :
                            getExitPointName();

                    ExitCallMetrics exitCallMetrics = transactionContext.getOrCreateMetrics(customExitPointId, false);
                    if (!exitCallMetrics.isInitialized()) {
                        exitCallMetrics.initialize(
                            transactionDescriptor.getMetrics().createMetrics(backendId,
                                getExitPointType(),
                                callStack, customExitPointName, false, callContext.getDetails()),
                            TransactionMonitorService3.getInstance().getMetricsRegistry()
                                .createMetrics(backendId, getExitPointType(),
                                    callStack, customExitPointName, false, callContext.getDetails()));
                    }
                    transactionContext.addMetrics(false, exitCallMetrics, durationMs, thrown != null);
                }

                if (Level.DEBUG.isGreaterOrEqual(logLevel))
                    logger.debug(strings[18] +
                            transactionDescriptor + strings[16] + doCollect);
            }
        } catch (Throwable t) {
            logger.warn(strings[17] +
                    MethodExecutionEnvironment.toString(transactionState, className, methodName,
                            operationParams, thrown, exitPointId) +
                    strings[20] + getExitPointType() + strings[19] + transactionContext, t);
        }
    }

    private SnapshotExitCall buildExitCall(TransactionMonitorHook transactionMonitorHook, String className,
                                           String methodName, ExitCallContext data) {
        SnapshotExitCall exitCall = transactionMonitorHook.getExitCall();
        if (exitCall == null) {
            exitCall = new SnapshotExitCall();
            exitCall.setCallingMethod(className+""+ methodName);
            exitCall.setType(getExitPointType());
            exitCall.setExitPointName(getExitPointName());
            exitCall.setCustomExitPointId(getCustomExitPointId(data));
            exitCall.setProperties(emptyProperties);
            exitCall.setDetailString("");
            exitCall.setToComponentId(data.getBackendId());

            transactionMonitorHook.setExitCall(exitCall);

            // read it back from the hook
            exitCall = transactionMonitorHook.getExitCall();
        }
        return exitCall;
    }

    protected void onMethodBeginSkipped(TransactionContext2 transactionContext, Object invokedObj, String className, String methodName,
                            Object[] operationParams, Throwable thrown, Object returnValue, boolean skipped) {

    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    protected void onExitCallCompleted(ExitCallContext data, Object invokedObj, String className, String methodName,
                                       Object[] operationParams, Throwable thrown, Object returnValue, SnapshotExitCall exitCall) {
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext data, Object invokedObj, String className, String methodName,
                                           Object[] operationParams, Throwable thrown, Object returnValue, SnapshotExitCall exitCall) {
        onExitCallCompleted(data, invokedObj, className, methodName, operationParams, thrown, returnValue, exitCall);
    }

    /** Exit calls are tracked unless their exit point type is collected in snapshots only. */
    @Override
    protected boolean isReportingEnabled() {
        return !TransactionMonitorService3.getInstance().getExitPointConfig().isSnapshotOnly(getExitPointType());
    }

    /** The exit call data comes from the hook of the woven method (see {@link #onMethodEndTracked}). */
    @Override
    protected ExitCallContext createExitCall(TransactionContext transactionContext, AbstractExitPointInterceptor owner, Object invokedObj,
                                             String className, String methodName, Object[] operationParams, int exitPointEngineId) {
        return new ExitCallContext(this);
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext callContext) {
        return false;
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object invokedObj, String className, String methodName, Object[] operationParams,
                                                   Throwable thrown, Object returnValue, ExitCallRequest request, ExitCallContext callContext) {
        return null;
    }

    /** This interceptor records its snapshot exit calls itself when the call ends. */
    @Override
    protected boolean shouldSnapshot(int exitPointEngineId) {
        return false;
    }

    @Override
    protected boolean shouldReportExitCall(int exitPointEngineId) {
        return false;
    }

    @Override
    protected void onExitCallEnd(Object invokedObj, String className, String methodName, Object[] operationParams, Throwable thrown,
                                 Object returnValue, TransactionContext2 transactionContext, int exitPointEngineId) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }
    
    @Override
    public int getPriority() {
    	return 6000;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // restores an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^
                (i % 5 == 0 ? (char) 113 :
                i % 5 == 1 ? (char) 66 :
                i % 5 == 2 ? (char) 69 :
                i % 5 == 3 ? (char) 115 :
                (char) 80));
        }
        return new String(chars).intern();
    }
}
