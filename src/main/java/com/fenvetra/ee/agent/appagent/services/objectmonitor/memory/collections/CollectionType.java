package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * The kind of a monitored collection.
 */
public enum CollectionType {
    UNKNOWN,
    COLLECTION,
    MAP
}
