package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

/**
 * The entry class of an agent the multi-agent manager loads in a class loader of its own.
 */
public interface AgentEntry {

    void initialize(String nodeName, AgentConfiguration configuration, String agentHome);

    void stop();
}
