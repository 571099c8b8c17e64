package com.fenvetra.ee.agent.appagent.kernel.spi.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One service's settings from the services list: the class that implements it, its class paths,
 * its properties and its own settings data.
 */
public class ConfigData
{
    private final String className;
    private final String classPath;
    private final String sharedClassPath;
    private final Map<String, String> properties;
    private final ServiceConfigData serviceConfigData;

    public ConfigData(String className, String classPath, String sharedClassPath,
                      Map<String, String> properties, ServiceConfigData serviceConfigData)
    {
        this.className = className;
        this.classPath = classPath;
        this.sharedClassPath = sharedClassPath;
        this.properties = properties == null ? new HashMap<String, String>() : properties;
        this.serviceConfigData = serviceConfigData;
    }

    public String getClassName()
    {
        return className;
    }

    public String getClassPath()
    {
        return classPath;
    }

    public String getSharedClassPath()
    {
        return sharedClassPath;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    public Map<String, String> getPropertyMap()
    {
        return properties;
    }

    public Map<String, String> getTransactionSettings()
    {
        return properties;
    }

    public Map<String, String> getEnvironment()
    {
        return Collections.unmodifiableMap(properties);
    }

    public ServiceConfigData getServiceConfig()
    {
        return serviceConfigData;
    }

    public ServiceConfigData getServiceConfigData()
    {
        return serviceConfigData;
    }
}
