package com.fenvetra.ee.agent.appagent.kernel;

public class ControllerClientProvider
{
    private static final ControllerClientProvider instance = new ControllerClientProvider();

    public static ControllerClientProvider getInstance()
    {
        return instance;
    }
}
