package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorConfig {
    private boolean hotspotMatcher;

    public TransactionMonitorConfig() {
    }

    public boolean getHotspotMatcher() {
        return this.hotspotMatcher;
    }

}
