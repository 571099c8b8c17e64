package com.fenvetra.ee.agent.appagent.kernel;

public class KernelServices
{
    private static final KernelServices instance = new KernelServices();

    public static KernelServices getInstance()
    {
        return instance;
    }
}
