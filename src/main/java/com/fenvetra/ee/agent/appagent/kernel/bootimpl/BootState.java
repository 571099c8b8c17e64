package com.fenvetra.ee.agent.appagent.kernel.bootimpl;

/**
 * Whether the agent's start has completed and its kernel is running.
 */
public class BootState
{
    public static volatile boolean active;
}
