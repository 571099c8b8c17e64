package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Settings of the application-server metric collection.
 */
public class AppServerSettings
{
    /** The most application-server metrics collected, unless the agent's property sets it. */
    public static final int DEFAULT_LIMIT = 1000;

    public static volatile int limit = DEFAULT_LIMIT;
}
