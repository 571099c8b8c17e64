package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

/**
 * Questions about where a thread's transaction stands, asked when hotspot collection starts for it.
 */
public final class CallStackUtil {

    private CallStackUtil() {
    }

    /** True when the transaction is inside an exit call. */
    public static boolean isExitPoint(TransactionContext context) {
        TransactionContext2 tc = context != null ? context.getTransactionContext2() : null;
        return tc != null && tc.getExitCall() != null;
    }

    /** True when the transaction is an asynchronous one. */
    public static boolean isAsynch(TransactionContext context) {
        TransactionContext2 tc = context != null ? context.getTransactionContext2() : null;
        return tc != null && tc.isAsync();
    }
}
