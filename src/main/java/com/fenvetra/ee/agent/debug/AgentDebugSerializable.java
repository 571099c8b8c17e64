package com.fenvetra.ee.agent.debug;

/**
 * Marks an object that an agent debug event may carry to the debug listeners.
 */
public interface AgentDebugSerializable
{
}
