package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Observable;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;

/** Tells the monitor's observers of the services' config data when it changes. */
public class ConfigObservable extends Observable {

    public ConfigObservable() {
    }

    public void markChanged() {
        setChanged();
    }

    public void notifyObservers(ServiceConfigData value) {
        super.notifyObservers(value);
    }

}
