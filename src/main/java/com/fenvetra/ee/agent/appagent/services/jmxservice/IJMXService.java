package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;

/**
 * The JMX service as other services find it through their service context.
 */
public interface IJMXService extends AgentService
{
}
