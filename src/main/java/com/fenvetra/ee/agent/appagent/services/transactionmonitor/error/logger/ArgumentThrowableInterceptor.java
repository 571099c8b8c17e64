package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Reports the first exception among a method's arguments, with the first string argument as its message.
 * The rules of the error configuration bind one subclass each, so each gets an instance of its own.
 */
public abstract class ArgumentThrowableInterceptor extends ThrowableLoggingInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.Log4j2LoggerExceptionInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    protected String resolveName(Object object, Object[] args)
    {
        return object == null ? null : object.getClass().getName();
    }

    protected Throwable extractThrowable(Object object, String methodName, Object[] args, int ordinal)
    {
        return firstThrowable(args);
    }

    protected String buildMessage(Object object, String className, Object[] args, int ordinal)
    {
        return firstString(args);
    }
}
