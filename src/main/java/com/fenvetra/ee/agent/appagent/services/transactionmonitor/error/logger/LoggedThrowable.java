package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** An exception as a logger reported it: the key (its class) of each exception of the chain. */
public class LoggedThrowable extends Throwable
{
    private final String key;

    public LoggedThrowable(String key, String message, LoggedThrowable cause)
    {
        super(message, cause, false, false);
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
