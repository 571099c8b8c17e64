package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The services list read from the agent's XML settings: each service's entry, and which services
 * are enabled (the kernel starts them, in the order the settings name them) and which are disabled.
 *
 * A service's properties name the class that implements it and what it depends on:
 * {@value #CLASS_KEY}, {@value #CLASS_PATH_KEY}, {@value #SHARED_CLASS_PATH_KEY},
 * {@value #DEPENDS_KEY} and {@value #SOFT_DEPENDS_KEY} (service names, comma separated).
 */
public class ServiceConfigRegistry implements ServiceBootstrapProvider
{
    static final String CLASS_KEY = "class";
    static final String CLASS_PATH_KEY = "classpath";
    static final String SHARED_CLASS_PATH_KEY = "shared-classpath";
    static final String DEPENDS_KEY = "depends";
    static final String SOFT_DEPENDS_KEY = "soft-depends";

    private final Map<String, ServiceConfigEntry> entries = new LinkedHashMap<String, ServiceConfigEntry>();
    private final Set<String> enabled = new LinkedHashSet<String>();
    private final Set<String> disabled = new LinkedHashSet<String>();

    public synchronized void enableService(String serviceName, String eventShipPeriod,
                                           Set<String> enabledCategories, Set<String> disabledCategories,
                                           Map<String, String> properties, String harvestInterval,
                                           String maxEventShipPeriod, ServiceConfigData dataConfig)
    {
        entries.put(serviceName, createEntry(properties, dataConfig));
        disabled.remove(serviceName);
        enabled.add(serviceName);
    }

    public synchronized void disableService(String serviceName, String eventShipPeriod,
                                            Set<String> enabledCategories, Set<String> disabledCategories,
                                            Map<String, String> properties, String harvestInterval,
                                            String maxEventShipPeriod, ServiceConfigData dataConfig)
    {
        entries.put(serviceName, createEntry(properties, dataConfig));
        enabled.remove(serviceName);
        disabled.add(serviceName);
    }

    private static ServiceConfigEntry createEntry(Map<String, String> properties, ServiceConfigData dataConfig)
    {
        Map<String, String> props = properties == null ? new HashMap<String, String>() : properties;
        ConfigData config = new ConfigData(props.get(CLASS_KEY), props.get(CLASS_PATH_KEY),
                props.get(SHARED_CLASS_PATH_KEY), props, dataConfig);
        return new ServiceConfigEntry(config, split(props.get(DEPENDS_KEY)), split(props.get(SOFT_DEPENDS_KEY)));
    }

    private static Set<String> split(String names)
    {
        Set<String> result = new LinkedHashSet<String>();
        if (names != null)
        {
            for (String name : names.split(","))
            {
                if (name.trim().length() > 0)
                {
                    result.add(name.trim());
                }
            }
        }
        return result;
    }

    public synchronized ServiceConfigEntry getServiceConfig(String serviceName)
    {
        return entries.get(serviceName);
    }

    public synchronized ServiceConfigEntry getServiceDescriptor(String serviceId)
    {
        return entries.get(serviceId);
    }

    public synchronized Collection<String> getServices()
    {
        return new ArrayList<String>(enabled);
    }

    public synchronized Set<String> getServiceIds()
    {
        return new LinkedHashSet<String>(entries.keySet());
    }

    public synchronized Set<String> getDisabledServiceIds()
    {
        return new LinkedHashSet<String>(disabled);
    }
}
