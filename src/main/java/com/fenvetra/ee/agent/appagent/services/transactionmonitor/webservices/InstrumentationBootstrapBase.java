package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public abstract class InstrumentationBootstrapBase
{
}
