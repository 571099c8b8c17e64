package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.CachingErrorDecorator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import org.apache.log4j.Logger;

/**
 * The base of the interceptors of a logging framework's error methods: the logging method (mapped to a
 * level by the subclass) and the logged message make an error of the logger's name.
 */
public abstract class AbstractLoggerMessageInterceptor extends ErrorLoggingInterceptorBase
{
    protected static final Logger logger = Logger.getLogger(AbstractLoggerMessageInterceptor.class.getName());

    /** The name of the logger the call was made on. */
    protected abstract String describeTarget(Object target, Object[] args);

    /** The level a logging method logs at, or null if the method does not log errors. */
    protected abstract String mapMessageMethod(Object target, String className, String methodName, Object[] args, int ordinal);

    /** The message the call logs, or null to report nothing. */
    protected abstract String extractMessage(Object target, String className, Object[] args, int ordinal);

    protected String getLoggerName(Object target)
    {
        return LoggerNames.getLoggerName(target);
    }

    protected String resolveName(Object object, Object[] args)
    {
        return describeTarget(object, args);
    }

    protected ErrorInfo createErrorEvent(TransactionContext tx, String name, Object caller, String clazz, String methodName, Object[] args, int ordinal)
    {
        String level = mapMessageMethod(caller, clazz, methodName, args, ordinal);
        if (level == null)
        {
            return null;
        }
        return beginInterception(tx, level, clazz, caller, name, methodName, args, ordinal);
    }

    /** Reports the logged message as an error of the logger; null if there is no message. */
    protected ErrorInfo beginInterception(TransactionContext context, String level, String className, Object target,
                                          String loggerName, String methodName, Object[] args, int ordinal)
    {
        String message = extractMessage(target, className, args, ordinal);
        if (message == null)
        {
            return null;
        }
        ErrorInfo info = new CachingErrorDecorator(new ThrowableErrorEvent(loggerName, message, level));
        TransactionMonitorService3.getInstance().getErrorCollector().add(info);
        return info;
    }
}
