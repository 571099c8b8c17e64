package com.fenvetra.ee.agent;

public class AgentRegistry
{
    private static final AgentRegistry instance = new AgentRegistry();

    public static AgentRegistry getInstance()
    {
        return instance;
    }
}
