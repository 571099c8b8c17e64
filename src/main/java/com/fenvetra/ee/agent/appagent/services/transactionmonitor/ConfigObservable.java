package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Observer;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;

public class ConfigObservable {

    public ConfigObservable() {
    }

    public void addObserver(Observer value) {
    }

    public void markChanged() {
    }

    public void notifyObservers(ServiceConfigData value) {
    }

}
