package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorState {
    private boolean discoveryActive;

    public void setDiscoveryActive(boolean value) {
        this.discoveryActive = value;
    }

}
