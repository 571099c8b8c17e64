package com.fenvetra.ee.agent.appagent.services.bciengine;

/** A failure to register a rule with the engine. */
public class BciRegistrationException extends BciException
{
    public BciRegistrationException(String message)
    {
        super(message);
    }

    public BciRegistrationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
