package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;

/**
 * The dynamic service manager as a JMX MBean.
 */
public interface DynamicServiceManagerMBean extends IDynamicMBeanBase
{
    boolean isEnabled();

    void setEnabled(boolean enabled);

    String[] getMBeanServerDomainNames();

    String getDynamicServiceMBeanObjectNames();

    String getRegisteredDynamicServices();
}
