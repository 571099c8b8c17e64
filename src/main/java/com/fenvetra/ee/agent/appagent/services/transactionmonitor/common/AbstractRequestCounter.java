package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A request counter of a transaction kernel's own kind (the agent proxy's process counters); the
 * kernel's counters are {@link RequestCounter}s.
 */
public interface AbstractRequestCounter
{
}
