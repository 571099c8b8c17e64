package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

/** Injects the EUM header into a page whose output is parsed, when parsing is enabled, as its writing begins. */
public class EumParserInterceptor extends AbstractBciInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.EUMJspServiceMarker.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal)
    {
        if (EUMConfigManager.getInstance().isParsingEnabled()) { EumInjectHeaderBeginInterceptor.injectHeader(invokedObject); }
        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable thrown, Object state, int ordinal)
    {
        
    }
}
