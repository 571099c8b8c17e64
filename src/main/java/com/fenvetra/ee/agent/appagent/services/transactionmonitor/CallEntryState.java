package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;

public class CallEntryState {
    private boolean complete;
    private String description;
    private int id;
    private long inactiveMillis;
    private boolean removable;
    private boolean successful;
    private Object objectValue;
    private Object objectValue1;
    private IConfigurationChannel iConfigurationChannel;

    public CallEntryState(Object objectValue, Object objectValue1, IConfigurationChannel iConfigurationChannel) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
        this.iConfigurationChannel = iConfigurationChannel;
    }

    public void add(int value) {
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public long getInactiveMillis() {
        return this.inactiveMillis;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public boolean isRemovable() {
        return this.removable;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public void update(int value) {
    }

}
