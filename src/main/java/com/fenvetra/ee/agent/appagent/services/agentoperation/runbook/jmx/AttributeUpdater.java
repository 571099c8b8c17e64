package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update.OperationResult;

/**
 * Changes MBean attributes and invokes MBean actions for the JMX runbook.
 */
public interface AttributeUpdater
{
    OperationResult addAttribute(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object upperBound, Object value);

    OperationResult subtractAttribute(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object lowerBound, Object value);

    OperationResult writeValue(MBeanServer mbeanServer, ObjectName objectName, String attributeName, Object suppliedValue);

    OperationResult invokeAction(MBeanServer mbeanServer, ObjectName objectName, String actionName, Object[] parameters, String[] parameterSignature);
}
