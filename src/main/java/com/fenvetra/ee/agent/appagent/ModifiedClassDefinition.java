package com.fenvetra.ee.agent.appagent;

/**
 * A class the agent redefines: its name and new bytes.
 */
public class ModifiedClassDefinition
{
    private final String className;
    private final byte[] bytes;

    public ModifiedClassDefinition(String className, byte[] bytes)
    {
        this.className = className;
        this.bytes = bytes;
    }

    public String getClassName()
    {
        return className;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
