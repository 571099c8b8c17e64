package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Reads an MBean attribute for a {@link JmxAttributeUpdater}'s dispatcher.
 */
class AttributeReadAction implements PrivilegedExceptionAction<Object>
{
    private final MBeanServer server;

    private final ObjectName objectName;

    private final String attributeName;

    AttributeReadAction(JmxAttributeUpdater updater, MBeanServer server, ObjectName objectName, String attributeName)
    {
        this.server = server;
        this.objectName = objectName;
        this.attributeName = attributeName;
    }

    public Object run() throws Exception
    {
        return server.getAttribute(objectName, attributeName);
    }
}
