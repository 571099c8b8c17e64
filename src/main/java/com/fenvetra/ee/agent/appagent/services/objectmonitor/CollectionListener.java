package com.fenvetra.ee.agent.appagent.services.objectmonitor;

/**
 * Told when a collection run of the memory collectors stopped.
 */
public interface CollectionListener {

    void collectionStopped();
}
