package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Marks a source of the web service transaction definitions registered with the BCI engine. */
public interface TransactionDefinitionProvider
{
}
