package com.fenvetra.ee.agent.appagent.services.jmxservice;

import javax.management.ObjectName;

/**
 * An MBean registration queued by a {@link DeferredMBeanRegistrar} until its delay has passed.
 */
class PendingRegistration
{
    private final DeferredMBeanRegistrar registrar;

    private final Object mbean;

    private final ObjectName name;

    PendingRegistration(DeferredMBeanRegistrar registrar, Object mbean, ObjectName name)
    {
        this.registrar = registrar;
        this.mbean = mbean;
        this.name = name;
    }

    void execute()
    {
        registrar.register(mbean, name);
    }
}
