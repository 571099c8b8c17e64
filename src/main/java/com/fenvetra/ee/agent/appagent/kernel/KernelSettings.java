package com.fenvetra.ee.agent.appagent.kernel;

public class KernelSettings
{
    private static final KernelSettings instance = new KernelSettings();

    public static KernelSettings getInstance()
    {
        return instance;
    }
}
