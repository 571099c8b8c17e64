package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Observes a JMX attribute held by a {@link JmxAttributeHolder}.
 */
public interface JmxObserver
{
}
