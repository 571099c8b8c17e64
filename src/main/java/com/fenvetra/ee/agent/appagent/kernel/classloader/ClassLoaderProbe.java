package com.fenvetra.ee.agent.appagent.kernel.classloader;

/**
 * Tells whether a class can be loaded by the agent's class loader.
 */
public class ClassLoaderProbe
{
    public static boolean isAvailable(String className)
    {
        return ClassLookup.isLoadable(className);
    }
}
