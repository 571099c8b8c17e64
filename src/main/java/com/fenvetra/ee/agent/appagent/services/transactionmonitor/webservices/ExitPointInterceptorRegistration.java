package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** The registration of the web service exit-point interceptors: the context they go into and the properties they read. */
public class ExitPointInterceptorRegistration
{
    private final Object serviceContext;
    private final WebServiceConfigProperties properties;

    public ExitPointInterceptorRegistration(Object serviceContext, WebServiceConfigProperties properties)
    {
        this.serviceContext = serviceContext;
        this.properties = properties;
    }

    public Object getServiceContext() { return serviceContext; }

    public WebServiceConfigProperties getProperties() { return properties; }
}
