package com.fenvetra.ee.agent.appagent.kernel.spi;

public class StopException extends Exception
{
    public StopException(String message)
    {
        super(message);
    }

    public StopException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
