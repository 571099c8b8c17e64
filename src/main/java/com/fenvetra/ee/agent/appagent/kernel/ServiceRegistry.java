package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;

import java.util.Map;

/**
 * The started services, found by the type they implement.
 */
public class ServiceRegistry
{
    private final Map<String, AgentService> services;

    public ServiceRegistry(Map<String, AgentService> services)
    {
        this.services = services;
    }

    public AgentService getService(Class<?> type)
    {
        for (AgentService service : services.values())
        {
            if (type.isInstance(service))
            {
                return service;
            }
        }
        return null;
    }
}
