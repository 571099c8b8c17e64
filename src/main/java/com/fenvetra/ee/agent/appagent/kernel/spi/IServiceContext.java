package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * What the kernel hands an {@link IAgentService}.
 */
public interface IServiceContext
{
    IKernel getKernel();
}
