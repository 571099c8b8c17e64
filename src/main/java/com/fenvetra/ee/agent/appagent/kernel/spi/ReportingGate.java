package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks a sender that holds back reporting until the controller knows the agent's metrics.
 */
public interface ReportingGate
{
}
