package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts a web service transaction at the framework methods matched by the web service rules. */
public class WebServiceMatchInterceptor extends WebServiceEntryPoint
{
    private static final InterceptorFactory factory = new WebServicesInterceptorFactory();

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.SOAPIncomingInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    protected InterceptorFactory getInterceptorFactory()
    {
        return factory;
    }
}
