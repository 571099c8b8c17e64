package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** The async transaction placeholder of each thread. */
public class AsyncPlaceholders
{
    private final ThreadLocal<AsyncTransactionPlaceholder> placeholder = new ThreadLocal<AsyncTransactionPlaceholder>();

    public AsyncTransactionPlaceholder getPlaceholder()
    {
        return placeholder.get();
    }
}
