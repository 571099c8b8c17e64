package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

/** Keys of transactions in caches. */
public final class TransactionKeys {

    private TransactionKeys() {
    }

    /** The transaction's GUID. */
    public static String keyOf(TransactionContext2 transaction) {
        return transaction.getGuid();
    }
}
