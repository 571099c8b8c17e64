package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

/**
 * Whether the sampled calls of a transaction are resolved as calls of a script runtime (see
 * {@link CallResolver#resolve}): a runtime counts when its main class is visible to the thread that
 * runs the transaction.
 */
final class ResolutionFlags {
    private static final String JRUBY_RUNTIME_CLASS = "org.jruby.Ruby";
    private static final String COLD_FUSION_RUNTIME_CLASS = "coldfusion.runtime.CFPage";

    private ResolutionFlags() {
    }

    /** True when JRuby calls are resolved for the transaction. */
    static boolean includeFlagOne(TransactionContext ctx) {
        return ctx != null && isVisible(JRUBY_RUNTIME_CLASS);
    }

    /** True when ColdFusion calls are resolved for the transaction. */
    static boolean includeFlagTwo(TransactionContext ctx) {
        return ctx != null && isVisible(COLD_FUSION_RUNTIME_CLASS);
    }

    private static boolean isVisible(String className) {
        try {
            Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
