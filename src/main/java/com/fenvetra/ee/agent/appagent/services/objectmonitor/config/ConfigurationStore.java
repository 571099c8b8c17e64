package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configurations that the object monitor applied, by id, and the static fields they watch.
 */
public final class ConfigurationStore {

    private static final Map<Long, ConfigurationEntry> entries = new ConcurrentHashMap<Long, ConfigurationEntry>();
    private static final Map<String, ConfigurationEntry> staticFields = new ConcurrentHashMap<String, ConfigurationEntry>();

    private ConfigurationStore() {
    }

    public static void saveConfiguration(ConfigurationEntry entry) {
        entries.put(entry.getId(), entry);
    }

    public static void saveStaticFieldConfiguration(ConfigurationEntry entry, String className, String fieldName) {
        entries.put(entry.getId(), entry);
        staticFields.put(className + '#' + fieldName, entry);
    }

    /**
     * Keeps, of the given type, only the configurations whose ids are given.
     */
    public static void saveConfigurationIds(Set<Long> ids, ConfigurationInfo.Type type) {
        for (Iterator<ConfigurationEntry> it = entries.values().iterator(); it.hasNext(); ) {
            ConfigurationEntry entry = it.next();
            if (entry.getType() == type && !ids.contains(entry.getId())) {
                it.remove();
            }
        }
        for (Iterator<ConfigurationEntry> it = staticFields.values().iterator(); it.hasNext(); ) {
            ConfigurationEntry entry = it.next();
            if (entry.getType() == type && !ids.contains(entry.getId())) {
                it.remove();
            }
        }
    }

    static ConfigurationEntry get(long id) {
        return entries.get(id);
    }
}
