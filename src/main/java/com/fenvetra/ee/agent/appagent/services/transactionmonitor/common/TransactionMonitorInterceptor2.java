package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CorrelationCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor2 extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase {

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getPojoInterceptorId();
    }

    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public Object onMethodBeginTracked(Object invocationTarget, String className,
                               String methodName, Object[] params, int customInterceptorId) {

        int flag = (AgentFlags.branchFlag ? 1 : 0);
        if (CustomActivityInvoker.isInternalThread()) {
            return null;
        }
        boolean tracingDebug = LOG.isDebugEnabled();

        InterceptorOptions interceptorOptions = CustomActivityInvoker
                .findInterceptorAt(customInterceptorId);
        if (!CustomActivityInvoker.passesActivityFilters(interceptorOptions.getMatchRule(), invocationTarget,
                className, methodName, params, null, null)) {
            if (tracingDebug)
                LOG.debug(messages[4]);
            return null;
        }

        Object result = CustomActivityInvoker.invokeWithTracing(interceptorOptions
                        , invocationTarget, className, methodName, params, null,
                null, LOG);
        if (LOG.isTraceEnabled())
            LOG.trace(messages[1] + result);

        if (null == result) {
            return null;
        }
        String customName = CustomActivityInvoker.resolveCustomName(invocationTarget,
                className, methodName, params, interceptorOptions.getNamingRule());

        if (tracingDebug) {
            LOG.debug(messages[3] + customName);
        }

        // look up the correlation key
        Long key = dataCollector.lookup(customName);
        TransactionMonitor service = TransactionMonitorService3.getInstance();
        if (null != key) {
            Transaction transaction2;
            String handle;
            if (ReflectionUtil.getClassName(result).equals(messages[6])) {
                handle = (String) result;
                if (!CustomActivityInvoker.matchesStringMarker(handle, LOG)) {
                    service.attachCorrelationHeader(CustomActivityInvoker.buildCorrelationHeader(
                            key, handle));
                    return handleBeginResult(invocationTarget, className,
                            methodName, params, customInterceptorId,
                            tracingDebug, interceptorOptions);
                }
                if (flag == 0) {
                    return null;
                }
            }
            transaction2 = (Transaction) result;
            if (!CustomActivityInvoker.matchesHandleMarker(transaction2, LOG)) {
                CustomActivityInvoker.addCorrelationEntry(key, transaction2);
                service.attachTransaction(transaction2);
                return handleBeginResult(invocationTarget, className, methodName, params, customInterceptorId, tracingDebug, interceptorOptions);
            }
            if (flag == 0) {
                return null;
            }
        }
        CustomActivityInvoker.resetActivity(messages[2] + customName + messages[5], LOG);

        return null;
    }


    private Byte handleBeginResult(Object invocationTarget, String className,
                               String methodName, Object[] params, int customInterceptorId,
                               boolean tracingDebug,
                               InterceptorOptions interceptorOptions) {
        boolean hasMonitors = InterceptorMonitors.activate(true,
                interceptorOptions, interceptorOptions.getMonitorRule(),
                TransactionMonitorService3.getInstance());

        Byte result = (Byte) super.onMethodBeginTracked(invocationTarget,
                className, methodName, params, customInterceptorId);

        if (tracingDebug) {
            TransactionContext2 context = TransactionMonitorService3.getInstance().getCurrentContext();
            if (context != null && context.isActive())
                LOG.debug(messages[7] + context);
        }

        if (hasMonitors) {
            int stateInt = result != null ? (int) result.byteValue() : 0;
            stateInt |= 1;
            result = boxFlags((byte) stateInt);
        }
        return result;
    }


    @Override
    public void onMethodEndTracked(Object invocationTarget, Object returnVal,
                           String className, String methodName, Object[] params,
                           Throwable t, Object transactionInfoP, int customInterceptorId) {
        TransactionContext3 service = TransactionMonitorService3.getInstance();
        if (LOG.isDebugEnabled()) {
            TransactionContext2 context = service.getCurrentContext();
            if (context != null && context.isActive())
                LOG.debug(messages[0] + context);
        }

        AsyncTransactionPlaceholder pl = (AsyncTransactionPlaceholder) service.getAsyncContext().getPlaceholder();

        com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContextHelper.logAsyncConfig(LOG, pl, service.getCurrentContext(), service.getAsyncConfig());

        super.onMethodEndTracked(invocationTarget, returnVal, className, methodName, params, t, transactionInfoP, customInterceptorId);
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    /**
     * Correlation keys looked up by custom name.
     */
    private final CorrelationCache dataCollector = TransactionMonitorService3
            .getInstance().getCorrelationCache();

    /**
     * The description of the Interceptor
     */
    public static final String DESCRIPTION = decodeString(decodeChars(""));
    /**
     * The name of the interceptor
     */
    public static final String NAME = decodeString(decodeChars(""));

    /**
     * The class level strings used in this interceptor.
     */
    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    /**
     * The logger for this class
     */
    private static final Logger LOG =
            Logger.getLogger(decodeString(decodeChars("")));

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 59;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = decoded.length;
        for (int index = 0; length > index; index++) {
            decoded[index] ^= index % 5 == 0 ? 22 : index % 5 == 1 ? 21 : index % 5 == 2 ? 119 : index % 5 == 3 ? 73 : 59;
        }
        return new String(decoded).intern();
    }
}
