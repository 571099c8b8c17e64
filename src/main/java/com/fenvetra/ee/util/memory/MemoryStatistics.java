package com.fenvetra.ee.util.memory;

/**
 * Statistics a memory calculation keeps about a tracked reference.
 */
public class MemoryStatistics {
}
