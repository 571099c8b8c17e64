package com.fenvetra.ee.agent.debug.api;

/**
 * The in-line agent communicator the kernel creates when none was set.
 */
public class AgentCommunicator
{
}
