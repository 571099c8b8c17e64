package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

/**
 * A service run with an {@link IServiceContext}.
 */
public interface IAgentService
{
    String getName();

    void setServiceContext(IServiceContext serviceContext);

    void configure(ConfigData configData) throws AgentStartException;

    void start() throws StartException;

    void allServicesStarted();

    void stop() throws StopException;

    void hotDisable();

    void hotEnable();
}
