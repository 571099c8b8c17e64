package com.fenvetra.ee.agent.appagent.kernel;

public class AgentContext
{
    private static final AgentContext instance = new AgentContext();

    public static AgentContext getInstance()
    {
        return instance;
    }
}
