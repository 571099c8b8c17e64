package com.fenvetra.ee.agent.appagent.kernel;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Finds the MBean server that holds an MBean.
 */
public interface MBeanConnector
{
    MBeanServer getMBeanServer(ObjectName name);
}
