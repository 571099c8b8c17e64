package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;

import java.util.Collection;

/**
 * The agent's config manager: the services list, the config channel and the config listeners.
 */
public interface IConfigManager
{
    void initialize(AgentLifecycleListener listener);

    IConfigurationChannel getIConfigChannel();

    ServiceBootstrapProvider getServiceBootstapInfo();

    ServiceConfigEntry getServiceConfig(String serviceName);

    String getNodeProperty(String name);

    void shutdown();

    void registerConfigDataChangeListener(String name, ConfigDataChangeListener listener);

    void registerConfigPropertyChangeListener(String name, String property, ServicePropertyListener listener);

    void registerConfigPropertyChangeListener(String name, String[] properties, ServicePropertyListener listener);

    void registerConfigPropertyChangeListener(String name, Collection<String> properties, ServicePropertyListener listener);

    void registerConfigPropertyChangeListener(Object configListener);

    void registerAgentXMLConfigChangeListener(String name, ConfigProvider configProvider);

    void registerConfigFileChange(String fileName, ConfigChangeListener configChangeListener);
}
