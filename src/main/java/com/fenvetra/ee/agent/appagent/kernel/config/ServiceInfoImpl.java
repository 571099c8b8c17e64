package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceInfo;

import java.util.Map;

/**
 * A dynamic service read from its folder: its main class, class paths, properties and jar.
 */
public class ServiceInfoImpl implements ServiceInfo
{
    private final String name;
    private final ConfigData config;
    private final String classpath;

    public ServiceInfoImpl(String name, String mainClass, String classPath, String sharedClassPath,
                           Map<String, String> properties, ServiceConfigData serviceConfigData,
                           String description, String version, String jarFile)
    {
        this.name = name;
        this.config = new ConfigData(mainClass, classPath != null ? classPath : jarFile, sharedClassPath,
                properties, serviceConfigData);
        this.classpath = jarFile;
    }

    public ConfigData getConfig()
    {
        return config;
    }

    public String getClasspath()
    {
        return classpath;
    }

    @Override
    public String toString()
    {
        return name + " (" + classpath + ")";
    }
}
