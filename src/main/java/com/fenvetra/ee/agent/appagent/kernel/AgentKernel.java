package com.fenvetra.ee.agent.appagent.kernel;

public class AgentKernel
{
    private static final AgentKernel instance = new AgentKernel();

    public static AgentKernel getInstance()
    {
        return instance;
    }
}
