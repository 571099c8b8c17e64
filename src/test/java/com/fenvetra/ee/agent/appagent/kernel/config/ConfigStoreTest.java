package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigChangeHandler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The kernel's settings store as the config file watcher updates it and its listeners hear of it. */
class ConfigStoreTest
{
    @Test
    void tellsListenersOfChangedSettingsOnly() throws Exception
    {
        ConfigStore store = ConfigStore.getInstance();
        store.setXmlConfig(new ConfigChangeHandler());
        List<String> heard = new ArrayList<String>();
        store.registerListener("poll", (key, value) -> heard.add(key + "=" + value));
        store.registerListener("broken", (key, value) -> { throw new IllegalStateException(); });

        Map<String, String> settings = new HashMap<String, String>();
        settings.put("poll", "10");
        settings.put("broken", "1");
        store.updateSettings(settings);
        store.updateSettings(new HashMap<String, String>(settings));
        settings.put("poll", "20");
        store.updateSettings(settings);
        store.registerListener("broken", (key, value) -> heard.add("late " + key + "=" + value));
        store.updateSettings(new HashMap<String, String>());
        assertEquals(List.of("poll=10", "poll=20", "late broken=1"), heard);
        assertNull(store.getSetting("poll"));
        assertEquals(7, store.getIntSetting("poll", 7));
    }
}
