package com.fenvetra.ee.agent.appagent.kernel.spi;

import java.lang.instrument.Instrumentation;

/**
 * The kernel that the agent's start creates and starts.
 */
public interface IAgentKernel extends IKernel
{
    void start() throws AgentKernelException;

    void setInstrumentation(Instrumentation instrumentation);
}
