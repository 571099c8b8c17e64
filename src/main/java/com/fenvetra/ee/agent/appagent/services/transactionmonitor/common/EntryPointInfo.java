package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EntryPointInfo implements EntryPointContext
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
