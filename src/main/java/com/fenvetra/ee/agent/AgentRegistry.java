package com.fenvetra.ee.agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The agent's registry of its call stack samplers and builders, switched on and off together as
 * snapshots are throttled.
 */
public class AgentRegistry
{
    private static final AgentRegistry instance = new AgentRegistry();

    private final List<Object> registered = new CopyOnWriteArrayList<Object>();
    private volatile boolean enabled;

    public static AgentRegistry getInstance()
    {
        return instance;
    }

    public void register(Object sampler)
    {
        registered.add(sampler);
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
