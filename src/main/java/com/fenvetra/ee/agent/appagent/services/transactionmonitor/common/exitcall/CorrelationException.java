package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class CorrelationException extends Exception
{
    private String header;

    private Object detail;

    public CorrelationException(String message)
    {
        super(message);
    }

    public String getHeader()
    {
        return header;
    }

    public Object getDetail()
    {
        return detail;
    }
}
