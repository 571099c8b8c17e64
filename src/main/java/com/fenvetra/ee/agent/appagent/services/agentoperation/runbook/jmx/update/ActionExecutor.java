package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * The arithmetic of an attribute change that stays within its bound.
 */
public interface ActionExecutor
{
}
