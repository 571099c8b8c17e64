package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

/** The error a custom exit call reports as its thrown exception. */
public class CustomExitCallException extends RuntimeException
{
    public CustomExitCallException(String message)
    {
        super(message);
    }
}
