package com.fenvetra.ee.agent.appagent.kernel;

/**
 * Thrown when an MBean script line can't be parsed or run.
 */
public class ScriptException extends Exception
{
    public ScriptException(String message)
    {
        super(message);
    }

    public ScriptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
