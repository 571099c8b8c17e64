package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.transactiondefinition.AgentMatchPointDiscoveryConfig;

public class TransactionConfigHolder {
    private AgentMatchPointDiscoveryConfig matchPointConfig;

    public AgentMatchPointDiscoveryConfig getMatchPointConfig() {
        return this.matchPointConfig;
    }

}
