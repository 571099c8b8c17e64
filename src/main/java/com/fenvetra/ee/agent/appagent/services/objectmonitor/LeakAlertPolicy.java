package com.fenvetra.ee.agent.appagent.services.objectmonitor;

/**
 * Told of the objects whose size keeps growing (a suspected leak) and of those that stopped growing.
 */
public interface LeakAlertPolicy {

    /**
     * @return true when the object was not already under watch
     */
    boolean track(long objectId);

    /**
     * @return true when the object was under watch
     */
    boolean untrack(long objectId);
}
