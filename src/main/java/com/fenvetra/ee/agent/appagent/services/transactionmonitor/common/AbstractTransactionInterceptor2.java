package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTransactionInterceptor2 extends AbstractBciInterceptor {
    private static Logger logger;

    // Encoded log messages, decoded when the class is loaded.
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static {
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return this.isParamCaptureEnabled();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return this.isEndTrackingEnabled();
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return this.isEndTrackingEnabled();
    }

    @Override
    public Object onMethodBeginTracked(final Object target, final String className, final String methodName, final Object[] params, final int operationId) {
        if (this.isBeginTrackingEnabled()) {
            this.trackInvocation(target, className, methodName, params, null, operationId, true);
        }
        return null;
    }

    @Override
    public void onMethodEndTracked(final Object state, final Object target, final String className, final String methodName, final Object[] params, final Throwable t, final Object returnValue, final int operationId) {
        if (t != null) {
            TransactionMonitorService3.getMonitor().getErrorRecorder().record(ErrorClassifier.classify(t, null));
            if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[3], t);
            }
            return;
        }
        if (this.isEndTrackingEnabled()) {
            this.trackInvocation(target, className, methodName, params, returnValue, operationId, false);
        }
    }

    protected abstract boolean isEndTrackingEnabled();

    protected abstract boolean isBeginTrackingEnabled();

    protected abstract boolean isParamCaptureEnabled();

    protected void trackInvocation(final Object target, final String className, final String methodName, final Object[] params, final Object returnValue, final int operationId, final boolean atBegin) {
        final boolean controlFlag = (AgentFlags.controlFlag != 0);
        try {
            this.trackServletInvocation(target, className, methodName, params, returnValue, operationId, atBegin);
            final TransactionContext2 current = TransactionMonitorService3.getMonitor().getCurrentContext();
            if (AbstractTransactionInterceptor2.logger.isTraceEnabled()) {
                AbstractTransactionInterceptor2.logger.trace(AbstractTransactionInterceptor2.strings[6] + current);
            }
            if (current != null) {
                return;
            }
            final TransactionState state = TransactionMonitorService3.getMonitor().getTransactionState();
            if (state == null || !state.isSuspended()) {
                return;
            }
            final ArrayList list = new ArrayList();
            if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[1] + state.getMatchPointRules().size());
            }
            int index = 0;
            while (index < state.getMatchPointRules().size()) {
                final String matchEntryPoint = this.matchEntryPoint(target, className, methodName, params, returnValue, operationId, state.getEntryPointType(), (IMatchPointRule) state.getMatchPointRules().get(index), (String) state.getRuleNames().get(index), atBegin, state.getHttpRequest());
                if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                    AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[2] + matchEntryPoint + "");
                }
                matched: {
                    if (matchEntryPoint != null) {
                        list.add(matchEntryPoint);
                        if (!controlFlag) {
                            break matched;
                        }
                    }
                    if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                        AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[0] + MethodExecutionEnvironment.toString(target, className, methodName, params, null, returnValue));
                    }
                }
                ++index;
                if (controlFlag) {
                    break;
                }
            }
            if (list.isEmpty()) {
                return;
            }
            final List<TransactionDescriptor> resolveBusinessTransactions = this.resolveBusinessTransactions(list, state.getEntryPointType(), state.getBusinessTransactionType());
            if (!resolveBusinessTransactions.isEmpty()) {
                final TransactionContext2 context = TransactionMonitorService3.getMonitor().createContext(resolveBusinessTransactions.get(0));
                if (context.isHotspotEnabled()) {
                    AHotspotInterceptor.startTransaction(context, true);
                }
                if (context != null) {
                    context.getEntryPointInfo().setInterceptorName(this.toString());
                    if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                        AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[5] + resolveBusinessTransactions + AbstractTransactionInterceptor2.strings[7] + state.getEntryPointType() + "");
                    }
                    TransactionMonitorService3.getMonitor().activateContext(context, state, state.getSavedContext(), false);
                }
            }
        }
        catch (Throwable t) {
            AbstractTransactionInterceptor2.logger.warn(AbstractTransactionInterceptor2.strings[8], t);
        }
    }

    protected void trackServletInvocation(final Object target, final String className, final String methodName, final Object[] params, final Object returnValue, final int operationId, final boolean atBegin) {
        final boolean controlFlag = (AgentFlags.controlFlag != 0);
        final TransactionContext entryPointContext = TransactionMonitorService3.getMonitor().getEntryPointContext();
        if (!entryPointContext.isDisabled() && entryPointContext.isMatchingEnabled()) {
            final ArrayList list = new ArrayList();
            if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[1] + ((entryPointContext.getServletMatchRules() != null) ? ((List) entryPointContext.getServletMatchRules()).size() : 0));
            }
            int index = 0;
            while (index < ((List) entryPointContext.getServletMatchRules()).size()) {
                final String matchEntryPoint = this.matchEntryPoint(target, className, methodName, params, returnValue, operationId, TransactionEntryPointType.SERVLET, (IMatchPointRule) ((List) entryPointContext.getServletMatchRules()).get(index), (String) ((List) entryPointContext.getServletRuleNames()).get(index), atBegin, entryPointContext.getRequestMatchContext());
                if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                    AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[2] + matchEntryPoint + "");
                }
                matched: {
                    if (matchEntryPoint != null) {
                        list.add(matchEntryPoint);
                        if (!controlFlag) {
                            break matched;
                        }
                    }
                    if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                        AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[0] + MethodExecutionEnvironment.toString(target, className, methodName, params, null, returnValue));
                    }
                }
                ++index;
                if (controlFlag) {
                    break;
                }
            }
            if (list.size() > 0) {
                TransactionRecorder.recordTransaction((String) list.get(0), AbstractTransactionInterceptor2.logger, TransactionEntryPointType.SERVLET, true, (com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext) entryPointContext.getRequestMatchContext());
            }
        }
    }

    protected abstract String matchEntryPoint(final Object p0, final String p1, final String p2, final Object[] p3, final Object p4, final int p5, final TransactionEntryPointType p6, final IMatchPointRule p7, final String p8, final boolean p9, final Object p10);

    private List<TransactionDescriptor> resolveBusinessTransactions(final List<String> list, final TransactionEntryPointType transactionEntryPointType, final BusinessTransactionType businessTransactionType) {
        final boolean controlFlag = (AgentFlags.controlFlag != 0);
        final TransactionMonitor monitor = TransactionMonitorService3.getMonitor();
        final ArrayList list2 = new ArrayList();
        for (final String entryPointName : list) {
            final DiscoveryNamingConfig config = new DiscoveryNamingConfig();
            final BTStateRegistry registry = monitor.getRegistry();
            TransactionDescriptor transactionDescriptor = registry.findTransaction(entryPointName, transactionEntryPointType, config);
            if (transactionDescriptor == null) {
                if (AbstractTransactionInterceptor2.logger.isDebugEnabled()) {
                    AbstractTransactionInterceptor2.logger.debug(AbstractTransactionInterceptor2.strings[4] + entryPointName + "");
                }
                transactionDescriptor = registry.registerTransaction(entryPointName, transactionEntryPointType, businessTransactionType, monitor.getDiscoverySettings(), TransactionMonitorService3.getAgentIdentity());
            }
            list2.add(transactionDescriptor);
            if (controlFlag) {
                break;
            }
        }
        return list2;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(final String str) {
        final char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] ^= '/';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        int length = array.length;
        char[] buffer = array;
        for (int i = 0; length > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 47;
                    break;
                case 3:
                    key = 52;
                    break;
                case 2:
                    key = 53;
                    break;
                case 1:
                    key = 43;
                    break;
                case 0:
                    key = 98;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
