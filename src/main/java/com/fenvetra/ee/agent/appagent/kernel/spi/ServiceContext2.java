package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.Map;

/**
 * What the kernel hands each service: the kernel, the scheduler, the agent's folders and the
 * other started services.
 */
public interface ServiceContext2 extends IServiceContext
{
    IKernel getKernel();

    IKernel getAgentCore();

    IKernel getEnvironment();

    IKernel getAgent();

    IKernel getAgentContext();

    TaskScheduler getScheduler();

    TaskScheduler getAgentRuntime();

    TaskScheduler getConfig();

    String getAgentHomeDir();

    String getDataDir();

    Map<String, String> getNodeInfo();

    Map<String, String> getRuntimeInfo();

    Map<String, String> getServerEnvironment();

    AgentService getService(Class<?> serviceType);
}
