package com.fenvetra.ee.util.memory;

/**
 * The limits within which the agent's memory calculations run, set by the node's memory settings.
 */
public interface MemoryLimits {
}
