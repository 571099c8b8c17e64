package com.fenvetra.ee.agent.appagent.kernel;

/**
 * Whether the kernel's configuration is locked: while the kernel boots, configuration changes wait.
 */
public class KernelState
{
    private static final KernelState instance = new KernelState();

    public static KernelState getInstance()
    {
        return instance;
    }

    public boolean isLocked()
    {
        return AgentKernel.getInstance().isBooting();
    }
}
