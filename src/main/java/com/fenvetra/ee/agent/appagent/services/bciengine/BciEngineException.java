package com.fenvetra.ee.agent.appagent.services.bciengine;

/** A failure of the engine itself. */
public class BciEngineException extends BciException
{
    public BciEngineException(String message)
    {
        super(message);
    }

    public BciEngineException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
