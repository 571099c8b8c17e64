package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Decides whether the interceptor that named an activity also owns its end.
 */
final class ActivityOwnership
{
    private ActivityOwnership()
    {
    }

    /**
     * An interceptor owns the activity it named when it creates the transaction itself, or when no
     * parent interceptor does and no transaction runs on the thread yet.
     */
    static boolean resolve(boolean isActivity, InterceptorOptions options, InterceptorOptions parent, TransactionMonitor monitor)
    {
        if (!isActivity) {
            return false;
        }
        if (options.isCreateTransaction()) {
            return true;
        }
        return (parent == null || !parent.isCreateTransaction()) && monitor.getCurrentTransaction() == null;
    }
}
