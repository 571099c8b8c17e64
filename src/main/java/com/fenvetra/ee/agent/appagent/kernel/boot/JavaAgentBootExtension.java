package com.fenvetra.ee.agent.appagent.kernel.boot;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;

/**
 * The Java agent's boot extension: the JVM is in premain until the kernel has started.
 */
public class JavaAgentBootExtension implements AgentBootExtension
{
    private static final JavaAgentBootExtension instance = new JavaAgentBootExtension();

    public static JavaAgentBootExtension getInstance()
    {
        return instance;
    }

    public boolean isInPreMain()
    {
        return AgentKernel.getInstance().isBooting();
    }
}
