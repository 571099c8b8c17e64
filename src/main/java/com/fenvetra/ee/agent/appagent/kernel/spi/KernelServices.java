package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.EventService;

/**
 * The kernel's common services: the event service and the primary service.
 */
public interface KernelServices extends NodeConfig
{
    EventService getEventService();

    AgentService getPrimaryService();
}
