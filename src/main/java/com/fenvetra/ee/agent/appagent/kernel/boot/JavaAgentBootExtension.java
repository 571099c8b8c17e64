package com.fenvetra.ee.agent.appagent.kernel.boot;

public class JavaAgentBootExtension
{
    private static final JavaAgentBootExtension instance = new JavaAgentBootExtension();

    public static JavaAgentBootExtension getInstance()
    {
        return instance;
    }
}
