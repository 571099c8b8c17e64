package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * Settings of the JMX service shared with the kernel.
 */
public class JMXServiceConfig
{
    /** Seconds after start before the agent's MBeans are registered. */
    public static volatile int registrationDelaySeconds;
}
