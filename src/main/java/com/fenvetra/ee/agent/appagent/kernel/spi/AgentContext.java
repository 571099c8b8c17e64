package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.util.spi.TaskScheduler;

import java.lang.instrument.Instrumentation;

/**
 * The kernel's service context as the services see it once they cast it: the kernel's folders,
 * its common services, the scheduler and the JVM's instrumentation.
 */
public interface AgentContext extends ServiceContext2, IAgentContext
{
    IKernel getAgentEnvironment();

    IKernel getAgentDirectories();

    KernelServices getCommonServices();

    Instrumentation getInstrumentation();

    TaskScheduler getTaskScheduler();

    NodeConfig getNodeProperties();
}
