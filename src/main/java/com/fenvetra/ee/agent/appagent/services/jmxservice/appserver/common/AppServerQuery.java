package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Settings of the application-server MBean queries.
 */
public class AppServerQuery
{
    /** The most MBeans one query reads; set from the agent's properties. */
    public static volatile int batchSize;
}
