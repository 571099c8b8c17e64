package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Converts between the dotted class names of the rules and the internal names of the bytecode. */
public class ClassNameUtil
{
    public static String toInternalName(String className)
    {
        return className == null ? null : className.replace('.', '/');
    }

    public static String toClassName(String internalName)
    {
        return internalName == null ? null : internalName.replace('/', '.');
    }
}
