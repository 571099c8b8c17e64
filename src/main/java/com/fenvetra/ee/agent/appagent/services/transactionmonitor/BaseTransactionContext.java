package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class BaseTransactionContext {

    public BaseTransactionContext() {
    }

}
