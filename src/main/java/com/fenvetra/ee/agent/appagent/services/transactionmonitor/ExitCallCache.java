package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import org.w3c.dom.Document;

/**
 * The fast interceptor that the transaction monitor binds with its transaction interceptor, and
 * that the kernel's interceptor config file binds by class: {@link #build} makes the interceptor
 * of a binding from the binding's configuration document.
 */
public class ExitCallCache extends AFastMethodInterceptor
{
    private final Document config;

    public ExitCallCache()
    {
        this(null);
    }

    private ExitCallCache(Document config)
    {
        this.config = config;
    }

    /** The interceptor of a binding configured by the given document. */
    public ExitCallCache build(Document config)
    {
        return new ExitCallCache(config);
    }

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ExitCallCache.ordinal();
    }

    public String getName()
    {
        return ExitCallCache.class.getName();
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal)
    {
        return null;
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal)
    {
    }

    public boolean shouldCallOnMethodEnd()
    {
        return false;
    }
}
