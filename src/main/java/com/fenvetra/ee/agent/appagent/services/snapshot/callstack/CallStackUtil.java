package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

/**
 * Questions about where a thread's transaction context stands, asked when call stack capture starts.
 */
public final class CallStackUtil {

    private CallStackUtil() {
    }

    /** True when the thread is inside an exit call of its transaction. */
    public static boolean isExitPoint(TransactionContext context) {
        return context != null && context.getExitPointInfo() != null;
    }

    /** True when the thread's transaction is an asynchronous one. */
    public static boolean isAsynch(TransactionContext context) {
        if (context == null) {
            return false;
        }
        TransactionContext2 transaction = context.getTransactionContext2();
        return transaction != null && transaction.isAsync();
    }
}
