package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

/**
 * A service that the kernel loads from the services list and runs through its life cycle.
 */
public interface AgentService
{
    String getName();

    void setServiceContext(ServiceContext2 serviceContext);

    void configure(ConfigData configData) throws AgentStartException;

    void start() throws StartException;

    void allServicesStarted();

    void stop() throws StopException;

    void hotDisable();

    void hotEnable();
}
