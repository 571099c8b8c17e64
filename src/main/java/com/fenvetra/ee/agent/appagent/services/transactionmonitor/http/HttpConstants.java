package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** A value a servlet's descriptor property is set to. */
public interface HttpConstants
{
    Object getValue();
}
