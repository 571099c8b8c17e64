package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The state the engine was in when an event happened: the class being transformed, if any. */
public class ExecutionState
{
    private final String className;

    public ExecutionState(String className)
    {
        this.className = className;
    }

    public String getClassName()
    {
        return className;
    }
}
