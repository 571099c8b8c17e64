package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;

public class TransactionMetricsReporter {

    public void reportAsyncTransaction(AsyncTransaction value) {
    }

    /** Records the errors of an ended transaction (its error count) unless they were recorded already. */
    public void report(int errorCount, TransactionContext2 transaction) {
        if (errorCount > 0 && !transaction.isErrorsRecorded()) {
            TransactionMonitorService3.context().recordErrors(transaction, transaction.getStartTime());
        }
    }

}
