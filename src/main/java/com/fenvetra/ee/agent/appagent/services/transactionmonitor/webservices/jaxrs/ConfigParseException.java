package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

/** A JAX-RS naming template that does not parse. */
public class ConfigParseException extends Exception
{
    public ConfigParseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
