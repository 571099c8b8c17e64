package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import java.lang.reflect.Method;

/**
 * Finds the method the JMX runbook calls through a class of the MBean server's loaders.
 */
public abstract class LoaderBase
{
    public abstract Method getMethod();
}
