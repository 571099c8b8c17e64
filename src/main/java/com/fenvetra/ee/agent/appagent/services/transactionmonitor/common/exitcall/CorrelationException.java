package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class CorrelationException extends Exception
{
    public CorrelationException(String message)
    {
        super(message);
    }
}
