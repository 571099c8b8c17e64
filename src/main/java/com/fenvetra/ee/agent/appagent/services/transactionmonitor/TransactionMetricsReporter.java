package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;

public class TransactionMetricsReporter {

    public void reportAsyncTransaction(AsyncTransaction value) {
    }

}
