package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.EmptyTransactionContext;

/** An entry point's context; as a transaction context it holds no transaction of the thread (that of an empty context). */
public class EntryPointInfo extends EmptyTransactionContext implements EntryPointContext
{
    private boolean attached;
    private String interceptorName;

    /** The interceptor that made the transaction of this entry point. */
    public void setInterceptorName(String interceptorName)
    {
        this.interceptorName = interceptorName;
    }

    public boolean isAttached()
    {
        return attached;
    }
}
