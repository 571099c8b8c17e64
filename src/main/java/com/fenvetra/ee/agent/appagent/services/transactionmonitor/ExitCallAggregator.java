package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitCallAggregator {

    public ExitCallAggregator() {
    }

}
