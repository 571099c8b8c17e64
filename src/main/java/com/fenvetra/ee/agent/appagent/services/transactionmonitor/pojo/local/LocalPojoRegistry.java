package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agent's local POJO definitions by framework id. The first commit ships no definitions (nothing in
 * the tree names one), so {@link #load()} starts it empty; {@link #register} adds one.
 */
public class LocalPojoRegistry {
    private final Map<String, LocalPojoDefinition> definitions = new LinkedHashMap<String, LocalPojoDefinition>();

    public synchronized void load() {
        definitions.clear();
    }

    public synchronized void register(LocalPojoDefinition definition) {
        definitions.put(definition.getFrameworkId(), definition);
    }

    public synchronized LocalPojoDefinition getDefinition(String frameworkId) {
        return definitions.get(frameworkId);
    }

    public synchronized Collection<LocalPojoDefinition> getDefinitions() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<LocalPojoDefinition>(definitions.values()));
    }
}
