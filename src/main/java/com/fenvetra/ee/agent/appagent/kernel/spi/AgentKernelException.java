package com.fenvetra.ee.agent.appagent.kernel.spi;

public class AgentKernelException extends Exception
{
    public AgentKernelException(String message)
    {
        super(message);
    }

    public AgentKernelException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
