package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class AkkaExitCallInterceptor extends AbstractExitPointInterceptor {
    private static final String[] strings;
    private static Logger logger;
    private static final String exitName;
    private static final String exitDescription;
    private static final int interceptorId;
    private static final NameValuePair defaultPair;

    static {
        String[] arrstring = new String[]{"", "", "", "", "", "", "", ""};
        exitDescription = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor
                .toXorChars(""));
        exitName = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor
                .toXorChars(""));
        arrstring[0] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[1] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[2] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[3] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[4] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[5] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[6] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        arrstring[7] = AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor.toXorChars(""));
        strings = arrstring;
        interceptorId = FastInterceptorClassRegistry.Id.AkkaExitPointInterceptor.ordinal();
        defaultPair = new NameValuePair(strings[7], strings[6]);
        AkkaExitCallInterceptor.logger = Logger.getLogger(AkkaExitCallInterceptor.decodeString(AkkaExitCallInterceptor
                .toXorChars("")));
    }

    @Override
    public int getInterceptorId() {
        return AkkaExitCallInterceptor.interceptorId;
    }

    @Override
    public String getName() {
        return AkkaExitCallInterceptor.exitName;
    }

    @Override
    public String getDescription() {
        return AkkaExitCallInterceptor.exitDescription;
    }

    @Override
    public Object onMethodBeginTracked(Object object, String fullClassName, String methodName, Object[] params, int callFlags) {
        Object result = null;
        if (!ScalaInstrumentationGuard.isGuardActive()) {
            TransactionContext2 txContext = TransactionMonitorService3.getTransactionMonitor().getCurrentContext();
            if (txContext != null) {
                result = super.onMethodBeginTracked(object, fullClassName, methodName, params, callFlags);
                ExitCallTracker.cacheExitCall(params[0], txContext);
            } else if (logger.isTraceEnabled()) {
                logger.trace(strings[0] + fullClassName + strings[1] + methodName + strings[2], new Exception());
            }
        }
        return result;
    }

    @Override
    public void onMethodEndTracked(Object object, Object returnValue, String fullClassName, String methodName, Object[] params, Throwable thrown, Object state, int callFlags) {
        if (!ScalaInstrumentationGuard.isGuardActive()) {
            super.onMethodEndTracked(object, returnValue, fullClassName, methodName, params, thrown, state, callFlags);
        }
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext transactionCtxt, AbstractExitPointInterceptor interceptor, Object object, String fullClassName, String methodName, Object[] params, int callFlags) {
        ReflectedServiceEndpoint endpoint = null;
        endpoint = ReflectedServiceEndpoint.create(this, object);
        return endpoint;
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected boolean shouldRecordTimings() {
        return true;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) {
        return true;
    }

    protected HttpExitCallInfo createHttpCall(Object object, String fullClassName, String methodName, Object[] params) {
        return null;
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object object, String fullClassName, String methodName, Object[] params, Throwable thrown, Object state, ExitCallRequest callRequest, ExitCallContext exitCall) {
        return new DefaultExitCall();
    }

    @Override
    protected boolean shouldSnapshot(int callFlags) {
        return false;
    }

    @Override
    protected boolean shouldReportExitCall(int callFlags) {
        return false;
    }

    @Override
    protected void onExitCallEnd(Object object, String fullClassName, String methodName, Object[] params, Throwable thrown, Object state, TransactionContext2 txContext, int callFlags) {
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object object, String fullClassName, String methodName, Object[] params, Throwable thrown, Object state, SnapshotExitCall call) {
        ReflectedServiceEndpoint endpoint = (ReflectedServiceEndpoint) exitCall;
        if (endpoint.getCategory() != null) {
            NameValuePair[] pairs = new NameValuePair[]{new NameValuePair(strings[4], endpoint.getPattern()), new NameValuePair(strings[3], String.valueOf(endpoint.getPort())), new NameValuePair(strings[5], endpoint.getCategory()), AkkaExitCallInterceptor.defaultPair};
            if (!AgentFlags.flowFlag) {
                call.setProperties(pairs);
                return;
            }
        }
        NameValuePair[] namevaluepairs = new NameValuePair[]{new NameValuePair(strings[4], endpoint.getPattern()), new NameValuePair(strings[3], String.valueOf(endpoint.getPort())), AkkaExitCallInterceptor.defaultPair};
        call.setProperties(namevaluepairs);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    // Single-character constants carry an extra mask on their only character
    private static char[] toXorChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char) (arrc[0] ^ 89);
        }
        return arrc;
    }

    // Removes the rotating five-key XOR mask from a string constant
    private static String decodeString(char[] arrc) {
        int n = arrc.length;
        int n2 = 0;
        char[] arrc2 = arrc;
        while (n2 < (n = n) + 0) {
            int n3 = n2 + 0;
            arrc2[n3] = (char) (arrc2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 89 : 5) : 22) : 111) : 90));
            n2 = n2 + 1;
        }
        return new String(arrc2).intern();
    }
}
