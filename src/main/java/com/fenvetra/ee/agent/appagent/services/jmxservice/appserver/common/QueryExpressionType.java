package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * The kind of a metric rule's query expression.
 */
public interface QueryExpressionType
{
}
