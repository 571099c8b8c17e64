package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

public class DataGathererException extends RuntimeException
{
}
