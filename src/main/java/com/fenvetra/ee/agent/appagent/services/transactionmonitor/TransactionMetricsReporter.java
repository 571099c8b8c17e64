package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;

public class TransactionMetricsReporter {

    /** Reports the metrics of an async transaction that ended, through the monitor's metrics reporter. */
    public void reportAsyncTransaction(AsyncTransaction value) {
        TransactionMonitorService3.context().getTransactionTracker().transactionEnded(value);
    }

    /** Records the errors of an ended transaction (its error count) unless they were recorded already. */
    public void report(int errorCount, TransactionContext2 transaction) {
        if (errorCount > 0 && !transaction.isErrorsRecorded()) {
            TransactionMonitorService3.context().recordErrors(transaction, transaction.getStartTime());
        }
    }

}
