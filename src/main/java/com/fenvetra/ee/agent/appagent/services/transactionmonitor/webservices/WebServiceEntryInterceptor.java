package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts a web service transaction at the entry method of a web service framework. */
public class WebServiceEntryInterceptor extends WebServiceEntryPoint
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
