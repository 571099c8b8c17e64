package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The service endpoints, by id, that the controller has enabled on this agent. */
public class ServiceEndpointRegistry
{
    private final Set<Long> enabledIds = ConcurrentHashMap.newKeySet();

    public void markEnabled(Long endpointId)
    {
        enabledIds.add(endpointId);
    }
}
