package com.fenvetra.ee.agent.configuration;

/**
 * Thrown when the agent's configuration can't be loaded or resolved.
 */
public class ConfigurationException extends Exception
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
