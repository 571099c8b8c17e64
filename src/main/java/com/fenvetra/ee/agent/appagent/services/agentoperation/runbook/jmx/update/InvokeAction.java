package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Invokes an MBean action for a {@link JmxAttributeUpdater}'s dispatcher.
 */
class InvokeAction implements PrivilegedExceptionAction<Object>
{
    private final MBeanServer server;

    private final ObjectName objectName;

    private final String actionName;

    private final Object[] parameters;

    private final String[] signature;

    InvokeAction(JmxAttributeUpdater updater, MBeanServer server, ObjectName objectName, String actionName,
                 Object[] parameters, String[] signature)
    {
        this.server = server;
        this.objectName = objectName;
        this.actionName = actionName;
        this.parameters = parameters;
        this.signature = signature;
    }

    public Object run() throws Exception
    {
        return server.invoke(objectName, actionName, parameters, signature);
    }
}
