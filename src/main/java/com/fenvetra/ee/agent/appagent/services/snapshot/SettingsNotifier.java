package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.Observable;

/**
 * Tells the observers of the snapshot settings each time the settings are read anew.
 */
class SettingsNotifier extends Observable {

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
