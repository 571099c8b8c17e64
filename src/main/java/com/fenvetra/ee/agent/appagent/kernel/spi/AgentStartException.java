package com.fenvetra.ee.agent.appagent.kernel.spi;

public class AgentStartException extends Exception
{
    public AgentStartException(String message)
    {
        super(message);
    }

    public AgentStartException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
