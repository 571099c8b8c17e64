package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitCallAggregator extends StatsAggregator {

    public ExitCallAggregator() {
    }

}
