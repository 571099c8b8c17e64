package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Thrown when the rest of a collection round is skipped; the collector logs its message only now
 * and then.
 */
public class SkipAttributeException extends Exception
{
    public SkipAttributeException(String message)
    {
        super(message);
    }
}
