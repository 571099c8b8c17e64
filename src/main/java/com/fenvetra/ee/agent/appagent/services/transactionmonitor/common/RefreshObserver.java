package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Observable;
import java.util.Observer;

/**
 * An observer that resets the request counter on every update.
 */
class RefreshObserver
    implements Observer
{
    public void update(Observable observable, Object obj)
    {
        RequestCounter.reset();
    }
}
