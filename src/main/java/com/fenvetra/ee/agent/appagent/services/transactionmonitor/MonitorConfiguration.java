package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class MonitorConfiguration {
    private boolean metadataUrlEnabled;

    public boolean isMetadataUrlEnabled() {
        return this.metadataUrlEnabled;
    }

}
