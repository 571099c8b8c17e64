package com.fenvetra.ee.agent.appagent.services.agentdiagnostics;

import org.apache.log4j.Level;

/**
 * Handles the errors the agent logs, without letting a failure of the handling escape.
 */
public interface ErrorHandler
{
    void safeHandleError(Object message, Throwable t, Level level);

    boolean safeIsHandleErrorAlreadyCalled();
}
