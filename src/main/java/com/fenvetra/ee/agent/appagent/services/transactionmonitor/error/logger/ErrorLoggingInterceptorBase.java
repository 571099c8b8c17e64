package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public abstract class ErrorLoggingInterceptorBase extends AbstractBciInterceptor
{
    private static final String DEBUG_PREFIX = decodeToString(decodeToChars(""));
    /***
     * singleton logger instance for this class
     */
    static final Logger LOG = Logger.getLogger(decodeToString(decodeToChars("")));
    public static final String DEFAULT_NAME = decodeToString(decodeToChars(""));

    /**
     * Used if name is not available
     */
    public static final String UNKNOWN_NAME = decodeToString(decodeToChars(""));
    protected static final String CLASS_TAG = decodeToString(decodeToChars(""));

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

public Object onMethodBeginTracked(Object object, String originSourceCode, String originMethodName, Object[] args, int cb_number)
    {
        // We should not do anything if an agent is not initialized or is disabled
        if (!TransactionMonitorService3.getInstance().getAgentStatus().isInitializedAndAgentEnabled()) {
            return null;
        }
        TransactionContext tx = TransactionMonitorService3.getInstance().getTransactionContext();
        StrutsActionEntryInterceptor curEntry = tx.getErrorLoggerState();

        // If we are already inside the error handling, make it a no-op
        if (!curEntry.isActive()) {
            String name = resolveName(object, args);
            if (StringUtil.isEmpty(name)) {
                // An unnamed source is never checked against the ignored prefixes
                name = UNKNOWN_NAME;
                if (AgentFlags.flowSwitch && isIgnored(name)) {
                    return null;
                }
            } else if (isIgnored(name)) {
                // ignore calls from some classes
                return null;
            }
            ErrorInfo e = createErrorEvent(tx, name, object, originSourceCode, originMethodName, args, cb_number);
            if (e != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(DEBUG_PREFIX + e);
                }
                curEntry.setActive(true);
                return curEntry;
            }
        }
        return null;
    }

    /**
     * Create an error event from the method parameters. Returning null will cause no event to be created.
     *
     * @param tx the transaction context
     * @param name the resolved name
     * @param args the method arguments
     */
    protected abstract ErrorInfo createErrorEvent(TransactionContext tx, String name, Object caller, String clazz, String methodName, Object[] args, int cb_number);

public void onMethodEndTracked(Object state, Object object, String originSourceCode, String originMethodName, Object[] args, Throwable ex, Object returnValue, int cb_number)
    {
        if (state == null) {
            return;
        }
        // Stop ignoring
        StrutsActionEntryInterceptor strutsActionEntryInterceptor = (StrutsActionEntryInterceptor) state;
        strutsActionEntryInterceptor.setActive(false);
    }

    public static void setIgnoredPrefixes(String[] ignoredPrefixes)
    {
        ErrorLoggingInterceptorBase.ignoredPrefixes = ignoredPrefixes;
    }

    protected abstract String resolveName(Object object, Object[] args);

    protected String describeObject(Object object)
    {
        return LoggerNames.getLoggerName(object);
    }

    protected boolean isIgnored(String name)
    {
        if (name != null && ignoredPrefixes != null && ignoredPrefixes.length != 0) {
            for (String prefix : ignoredPrefixes) {
                if (name.startsWith(prefix)) {
                    return true;
                }
                if (AgentFlags.flowSwitch) {
                    break;
                }
            }
        }
        return false;
    }

    protected static String[] ignoredPrefixes;

    private static char[] decodeToChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 0x35);
        }
        return result;
    }

    private static String decodeToString(char[] input) {
        for (int i = 0; i < input.length; i++) {
            input[i] = (char)(input[i] ^ (i % 5 == 0 ? '}' : (i % 5) == 1 ? 3 : (i % 5) == 2 ? 9 : (i % 5) == 3 ? 55 : 53));
        }
        return new String(input).intern();
    }
}
