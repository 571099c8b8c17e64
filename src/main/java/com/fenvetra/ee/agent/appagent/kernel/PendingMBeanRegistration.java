package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicService;

import javax.management.ObjectName;

/**
 * An MBean whose registration waits until the MBean server is there.
 */
class PendingMBeanRegistration
{
    private final DynamicServiceManager manager;
    private final IDynamicMBeanBase mbean;
    private final ObjectName objectName;
    private final IDynamicService service;

    PendingMBeanRegistration(DynamicServiceManager manager, IDynamicMBeanBase mbean, ObjectName objectName,
                             IDynamicService service)
    {
        this.manager = manager;
        this.mbean = mbean;
        this.objectName = objectName;
        this.service = service;
    }

    static IDynamicMBeanBase getMBean(PendingMBeanRegistration pending)
    {
        return pending.mbean;
    }

    static ObjectName getObjectName(PendingMBeanRegistration pending)
    {
        return pending.objectName;
    }

    static IDynamicService getService(PendingMBeanRegistration pending)
    {
        return pending.service;
    }
}
