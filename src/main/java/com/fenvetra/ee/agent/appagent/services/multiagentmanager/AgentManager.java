package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

/**
 * Marks the classes that start and stop agents of the multi-agent manager: the manager service and the
 * bootstrap of each agent.
 */
public interface AgentManager {
}
