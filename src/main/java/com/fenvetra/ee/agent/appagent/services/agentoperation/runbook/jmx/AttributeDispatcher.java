package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import java.security.PrivilegedExceptionAction;

/**
 * Runs the JMX runbook's MBean reads, writes and invocations, e.g. under the server's security
 * context; returns what the action returns.
 */
public interface AttributeDispatcher
{
    Object dispatch(PrivilegedExceptionAction<Object> action) throws Throwable;
}
