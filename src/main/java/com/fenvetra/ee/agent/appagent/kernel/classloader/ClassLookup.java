package com.fenvetra.ee.agent.appagent.kernel.classloader;

/**
 * Looks a class up by name without initializing it.
 */
public class ClassLookup
{
    public static boolean isLoadable(String className)
    {
        if (className == null)
        {
            return false;
        }
        try
        {
            Class.forName(className, false, ClassLookup.class.getClassLoader());
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }
}
