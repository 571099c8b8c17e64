package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The request monitors that an interceptor's options name: when the interceptor activates them, it ends the
 * current request with its method (the request-changed flag of its result).
 */
final class InterceptorMonitors
{
    private InterceptorMonitors()
    {
    }

    static boolean activate(boolean active, InterceptorOptions options, Object monitorRule, TransactionMonitor monitor)
    {
        return active && options != null && monitorRule != null && monitor != null;
    }
}
