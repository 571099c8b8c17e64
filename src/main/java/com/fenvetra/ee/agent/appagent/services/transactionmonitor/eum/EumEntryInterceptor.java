package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts the EUM state of a request where a filter (or framework entry) takes the request and response. */
public class EumEntryInterceptor extends AbstractEUMInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ServletEUMContextInitInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    /** The request and the response: the first two arguments. */
    protected Object[] extractArgs(Object[] paramValues)
    {
        if (paramValues == null || paramValues.length < 2)
        {
            return paramValues;
        }
        return new Object[] { paramValues[0], paramValues[1] };
    }
}
