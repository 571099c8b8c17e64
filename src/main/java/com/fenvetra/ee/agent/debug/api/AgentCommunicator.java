package com.fenvetra.ee.agent.debug.api;

import com.appdynamics.apm.appagent.api.debug.IAgentCommunicator;

/**
 * The in-line agent communicator the kernel creates when none was set.
 */
public class AgentCommunicator implements IAgentCommunicator
{
}
