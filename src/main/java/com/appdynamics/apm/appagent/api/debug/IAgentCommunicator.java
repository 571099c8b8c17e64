package com.appdynamics.apm.appagent.api.debug;

/**
 * The in-line communicator through which the kernel talks to the agent.
 */
public interface IAgentCommunicator {
}
