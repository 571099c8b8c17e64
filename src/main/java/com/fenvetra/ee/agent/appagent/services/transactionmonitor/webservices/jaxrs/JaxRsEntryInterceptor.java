package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.InterceptorFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceEntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServicesInterceptorFactory;

/** Starts a web service transaction at a JAX-RS resource method. */
public class JaxRsEntryInterceptor extends WebServiceEntryPoint
{
    private static final InterceptorFactory factory = new WebServicesInterceptorFactory();

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.SpringControllerInterceptor.ordinal();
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
