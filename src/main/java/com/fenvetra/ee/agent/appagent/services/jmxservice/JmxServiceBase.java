package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * Common base of the JMX service and its collectors.
 */
public abstract class JmxServiceBase
{
}
