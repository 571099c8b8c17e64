package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public interface NameCache
{
}
