package com.fenvetra.ee.agent.util;

import java.util.HashMap;
import java.util.Map;

/** Maps of settings. */
public final class PropertyMaps {

    private PropertyMaps() {
    }

    /** Trims the names and values of the settings, in place; settings without a name go. */
    public static void normalize(Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        Map<String, String> trimmed = new HashMap<String, String>();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey() == null || e.getKey().trim().length() == 0) {
                continue;
            }
            trimmed.put(e.getKey().trim(), e.getValue() == null ? null : e.getValue().trim());
        }
        settings.clear();
        settings.putAll(trimmed);
    }
}
