package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

/**
 * Kinds of the objects whose memory the object monitor measures.
 */
public final class MemoryInfo {

    public enum COLLECTION_TYPE {
        UNKNOWN,
        COLLECTION,
        MAP
    }

    private MemoryInfo() {
    }
}
