package com.fenvetra.ee.agent.appagent.services;

/**
 * Holds the default service provider that request states start from.
 */
public class ServiceProviders
{
    private static final ServiceProviders INSTANCE = new ServiceProviders();

    private final ServiceProvider serviceProvider = new ServiceProvider()
    {
        public boolean isPersistent()
        {
            return false;
        }
    };

    public static ServiceProviders getInstance()
    {
        return INSTANCE;
    }

    public ServiceProvider getServiceProvider()
    {
        return serviceProvider;
    }
}
