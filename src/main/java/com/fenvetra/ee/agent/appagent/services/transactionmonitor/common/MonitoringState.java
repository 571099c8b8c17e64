package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Observable;

/**
 * Whether transaction monitoring is disabled; observers are told, with this state as the argument, when it changes.
 */
public class MonitoringState extends Observable
{
    private volatile boolean disabled;

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            setChanged();
            notifyObservers(this);
        }
    }
}
