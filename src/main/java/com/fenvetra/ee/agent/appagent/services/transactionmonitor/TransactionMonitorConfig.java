package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorConfig extends DefaultMonitorConfig {
    private boolean hotspotMatcher;

    public TransactionMonitorConfig() {
    }

    public boolean getHotspotMatcher() {
        return this.hotspotMatcher;
    }

}
