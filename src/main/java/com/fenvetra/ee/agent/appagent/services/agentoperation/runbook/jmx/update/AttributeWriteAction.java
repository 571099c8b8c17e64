package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Writes an MBean attribute for a {@link JmxAttributeUpdater}'s dispatcher.
 */
class AttributeWriteAction implements PrivilegedExceptionAction<Object>
{
    private final MBeanServer server;

    private final ObjectName objectName;

    private final Attribute attribute;

    AttributeWriteAction(JmxAttributeUpdater updater, MBeanServer server, ObjectName objectName, Attribute attribute)
    {
        this.server = server;
        this.objectName = objectName;
        this.attribute = attribute;
    }

    public Object run() throws Exception
    {
        server.setAttribute(objectName, attribute);
        return null;
    }
}
