package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Measures the memory of the collections that collection monitoring keeps.
 */
public interface MemoryProbe {
}
