package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;

import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.MBeanServerLocator;
import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Finds the MBean servers of the application server the agent runs in, by the domains they hold,
 * and the server's version (the server environment the kernel gives is not needed for either).
 */
public class ServerDiscovery
{
    private final AgentLogger logger;

    public ServerDiscovery(AgentLogger logger, Map<String, String> serverEnvironment)
    {
        this.logger = logger;
    }

    public Map<String, Set<MBeanServer>> discoverServers()
    {
        return new MBeanServerLocator(logger, JmxService.agentHomeDir).getServersByDomain();
    }

    /** The version the agent's properties give the server. */
    public String getServerVersion()
    {
        return JmxService.appServerVersion;
    }
}
