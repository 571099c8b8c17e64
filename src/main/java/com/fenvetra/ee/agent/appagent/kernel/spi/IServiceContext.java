package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * What the kernel hands an {@link IAgentService}.
 */
public interface IServiceContext
{
    IKernel getKernel();

    /** The started service of the given type, or null. */
    AgentService getService(Class<?> serviceType);
}
