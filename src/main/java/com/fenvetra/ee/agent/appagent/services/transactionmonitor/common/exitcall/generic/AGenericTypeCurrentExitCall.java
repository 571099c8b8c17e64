package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/** The exit call of a generic exit type that is under way: it knows the key its backend is cached under. */
public abstract class AGenericTypeCurrentExitCall extends ExitCallContext
{
    protected AGenericTypeCurrentExitCall(AbstractExitPointInterceptor interceptor)
    {
        super(interceptor);
    }

    /** The key the backend of this call is cached under, read from the intercepted object. */
    public abstract String getOldFashionedCacheKey(Object intercepted);
}
