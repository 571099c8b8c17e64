package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class AsyncTransactionConfigRegistry {

    public AsyncTransactionConfigRegistry() {
    }

}
