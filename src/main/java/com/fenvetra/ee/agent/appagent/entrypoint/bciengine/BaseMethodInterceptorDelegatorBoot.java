package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * The switch that the interceptor delegators read: while the agent is disabled they call no interceptor.
 */
public class BaseMethodInterceptorDelegatorBoot
{
    private static volatile boolean agentDisabled;

    public static void setAgentDisabled(boolean disabled)
    {
        agentDisabled = disabled;
    }

    public static boolean isAgentDisabled()
    {
        return agentDisabled;
    }
}
