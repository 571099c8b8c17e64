package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface TransactionDataSink {

    void submit(Object o, String threadName);

}
