package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * A collector of the JMX service's JVM metrics.
 */
public interface CollectorComponent
{
}
