package com.fenvetra.ee.agent.appagent.kernel;

import java.util.Map;

/**
 * The kernel's service context as the services that read the agent's properties see it.
 */
public interface AgentKernel2
{
    /** The properties the agent runs with (the JVM's system properties). */
    Map<String, String> getAgentProperties();
}
