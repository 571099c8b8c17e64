package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The components that asked to be known to the engine (collectors of the engine's figures, for instance). */
public class BciEngineRegistry
{
    private static final List<Object> components = new CopyOnWriteArrayList<Object>();

    public static void register(Object component)
    {
        if (!components.contains(component))
        {
            components.add(component);
        }
    }

}
