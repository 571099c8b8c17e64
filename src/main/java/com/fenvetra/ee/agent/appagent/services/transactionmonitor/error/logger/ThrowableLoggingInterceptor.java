package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.util.string.StringUtil;

public abstract class ThrowableLoggingInterceptor extends ErrorLoggingInterceptorBase
{
    private static final boolean VERBOSE = false;

    private static final String[] messageParts = new String[] {
            decodeToString("".toCharArray()),
            decodeToString("".toCharArray()),
            decodeToString("".toCharArray()) };

    @Override
protected final ErrorInfo createErrorEvent(TransactionContext tx, String name, Object caller, String clazz, String method, Object[] args, int cb_number)
    {
        Throwable t = extractThrowable(caller, method, args, cb_number);
        if (t != null) {
            String message = buildMessage(caller, method, args, cb_number);
            return reportError(tx, name, t, message);
        }
        return null;
    }

    public static ErrorInfo reportError(TransactionContext tx, String name, Throwable t, String message)
    {
        if (StringUtil.isNotEmpty(name)) {
            message = name + messageParts[0] + message;
        }
        ErrorInfo info = ErrorClassifier.classify(t, message);
        TransactionMonitorService3.getInstance().getErrorCollector().add(info);
        if (LOG.isDebugEnabled()) {
            LOG.debug(messageParts[1] + t.toString() + messageParts[2] + tx.getIdentifier() + "");
        }
        return info;
    }

    /** The first exception among the arguments; null if there is none. */
    protected static Throwable firstThrowable(Object[] args)
    {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }

    /** The first string among the arguments (the logged message); empty if there is none. */
    protected static String firstString(Object[] args)
    {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof String) {
                    return (String) arg;
                }
            }
        }
        return "";
    }

    protected abstract Throwable extractThrowable(Object object, String originMethodName, Object[] args, int cb_number);

    protected abstract String buildMessage(Object object, String clazz, Object[] args, int cb_number);

    private static String decodeToString(char[] input) {
        for (int i = 0; i < input.length; i++) {
            input[i] = (char)(input[i] ^ (i % 5 == 0 ? 19 : (i % 5) == 1 ? 29 : (i % 5) == 2 ? 19 : (i % 5) == 3 ? 123 : 15));
        }
        return new String(input).intern();
    }
}
