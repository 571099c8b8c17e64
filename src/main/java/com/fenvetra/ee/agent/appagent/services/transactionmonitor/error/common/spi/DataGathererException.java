package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

/** A data gatherer could not gather its data. */
public class DataGathererException extends RuntimeException
{
    public DataGathererException(String message)
    {
        super(message);
    }
}
