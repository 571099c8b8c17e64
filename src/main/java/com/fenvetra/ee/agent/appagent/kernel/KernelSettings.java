package com.fenvetra.ee.agent.appagent.kernel;

/**
 * The kernel's settings: whether the kernel's work is on.
 */
public class KernelSettings
{
    private static final KernelSettings instance = new KernelSettings();

    public static KernelSettings getInstance()
    {
        return instance;
    }

    /** True while the kernel runs and the agent is not disabled. */
    public boolean isEnabled()
    {
        return AgentKernel.getInstance().isEnabled();
    }
}
