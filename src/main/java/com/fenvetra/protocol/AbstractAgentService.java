package com.fenvetra.protocol;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;

/** The base of the agent services that the kernel loads from the services list. */
public abstract class AbstractAgentService implements AgentService {

}
