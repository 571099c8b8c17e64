package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public abstract class AbstractRmiExitPoint extends AbstractExitPointInterceptor2 {

    private static Logger log2;

    static {

        // Logger name
        AbstractRmiExitPoint.log2 = Logger.getLogger(fromXorString(toXorString("")));
        strings = new String[]{fromXorString(toXorString("")), fromXorString(toXorString("")), fromXorString(toXorString(""))};

    }

    @Override
    protected boolean isCorrelationEnabled() {
        return true;
    }

    @Override
    public void onMethodEnter(final MethodExecutionEnvironment methodExecutionEnvironment) {
        // Interceptors that ask for it write the correlation data up front, without a transaction context.
        if (isSnapshotRequired() && TransactionMonitorService3.getInstance().isCorrelationActive()) {
            onExitCallStart(methodExecutionEnvironment, (TransactionContext2) null);

            if (!AgentFlags.flowFlag) {
                return;
            }
        }

        super.onMethodEnter(methodExecutionEnvironment);
    }

    @Override
    protected ExitCall createExitCall(final MethodExecutionEnvironment methodExecutionEnvironment,
                                      final ExitCallRequest exitCallRequest) {
        return new RmiExitCall(methodExecutionEnvironment, resolveTarget(methodExecutionEnvironment));
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    /**
     * Target of the calls, looked up on first use.
     */
    private RmiCorrelationKey resolvedTarget = null;

    /**
     * @return the exit point type, always RMI
     */
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.RMI;
    }

    /**
     * Sets the snapshot properties of the exit call: the call's target and its URL.
     */
    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment mExecEnv, SnapshotExitCall exitCall) {
        final boolean ff = AgentFlags.flowFlag;

        RmiCorrelationKey rmiCorrelationKey = resolveTarget(mExecEnv);

        // Set call (snapshot) properties, indicating the target of the call
        exitCall.setProperties(new NameValuePair[]{
                new NameValuePair(RMIExitCallConstants.TARGET.name(), getTargetName(mExecEnv)),
                new NameValuePair(RMIExitCallConstants.URL.name(), rmiCorrelationKey.getCompositeKey()),
                });

        if (log2.isDebugEnabled()) {
            final StringBuilder out = new StringBuilder();
            out.append(getTargetName(mExecEnv)).
                    append(strings[2]).
                    append(rmiCorrelationKey.getCompositeKey())
                    .toString();

            log2.debug(strings[1] + this.getClass().getSimpleName() + strings[0] + out);
        }

        if (ff) {
        	AgentFlags.flowCounter++;
        }
    }

    /**
     * Implemented by the extenders to name the target of the intercepted call.
     *
     * @return the target name
     */
    protected abstract String getTargetName(final MethodExecutionEnvironment methodExecutionEnvironment);

    /**
     * Gets the {@link RmiCorrelationKey} that represents the RMI target we are interested 
     * in tracking. It is looked up once and cached.
     *
     * @return The target key, or the default key if the target could not be looked up.
     */
    private RmiCorrelationKey resolveTarget(final MethodExecutionEnvironment mExecEnv) {
        if (resolvedTarget == null) {

            resolvedTarget = lookupTarget(mExecEnv);
            if (resolvedTarget == null) {
                resolvedTarget = RmiCorrelationKey.defaultInstance;
            }
        }

        return resolvedTarget;
    }

    /**
     * Lookup this interceptor's target from the given execution environment.
     *
     * @param mExecEnv The source of the values required to lookup the target
     * @return The target object. May be null.
     */
    protected abstract RmiCorrelationKey lookupTarget(final MethodExecutionEnvironment mExecEnv);

    private static final String[] strings;

    /**
     * Returns the chars of the given string; the char of a one-char string gets XOR'd.
     */
    private static char[] toXorString(final String in) {
        char[] chars = in.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 99;
        }

        return chars;
    }

    /**
     * XORs each char with a key picked by its index and returns the interned string.
     */
    private static String fromXorString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; charsLength = chars.length, i++) {
            chars[i] ^= (i % 5 == 0) ? 42 :
                    (i % 5 == 1) ? 124 :
                            (i % 5 == 2) ? 101 :
                                    (i % 5 == 3) ? 112 :
                                            99;
        }

        return new String(chars).intern();
    }
}
