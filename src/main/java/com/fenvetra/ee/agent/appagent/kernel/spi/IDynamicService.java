package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A service loaded at run time from the external services folder.
 */
public interface IDynamicService extends IAgentService
{
    void setDynamicServiceManager(IDynamicServiceManager manager);
}
