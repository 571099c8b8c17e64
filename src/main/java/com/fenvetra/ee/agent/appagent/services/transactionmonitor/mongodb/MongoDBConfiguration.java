package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

/**
 * MongoDB exit-call settings: whether the command text is captured for every command.
 */
public class MongoDBConfiguration {

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
