package com.fenvetra.ee.agent.appagent.kernel;

public class KernelState
{
    private static final KernelState instance = new KernelState();

    public static KernelState getInstance()
    {
        return instance;
    }
}
