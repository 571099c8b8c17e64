package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigChangeHandler;
import com.fenvetra.ee.agent.commonservices.ConfigListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigStore  {
    private Map<String, String> settings = null;
    private Set<String> scrubRules;

    private Map<String, ConfigListener> listeners = null;

    private Logger log = Logger.getLogger(messages[14]);

    public static final String sentinelKey = xorDecode(toXorChars(""));
    public static final String agentHomeKey = xorDecode(toXorChars(""));

    private static final String[] messages = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};

    private static final String configKey = ConfigLookup.lookup(xorDecode(toXorChars("")));

    /**
     * Computed once from the looked-up value and agentHomeKey.
     */
    private static boolean enabled = StringUtil.matches(configKey, agentHomeKey);

    /**
     * The config handler from xml.
     */
    private ConfigChangeHandler xmlConfig;

    private static ConfigStore instance = new ConfigStore();

    private ConfigStore() {
        listeners = new HashMap<String, ConfigListener>(11);
        settings = new HashMap<String, String>(13);

    }

    public void setXmlConfig(ConfigChangeHandler config) {
        this.xmlConfig = config;
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public void updateSettings(Map<String, String> newSettings) {
        if (log.isDebugEnabled()) {
            log.debug(messages[8] + settings + messages[7]
                          + newSettings + "");
        }
        HashMap<String, String> oldSettings = new HashMap<String, String>(settings);
        settings.clear();
        CollectionUtil2.putAll(settings, newSettings);
        this.notifyChanged(oldSettings, newSettings);
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    public String getSettingOrDefault(String key, String defaultValue) {
        String value = getSetting(key);
        return (value != null) ? value : defaultValue;
    }

    public int getIntSetting(String key, int defaultValue) {
        String value = getSetting(key);
        if (value == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        String value = getSetting(key);
        if (value != null) {
            if (value.equals(messages[9])
                    || value.equals(messages[10])) {
                return Boolean.parseBoolean(value);
            }
        }
        return defaultValue;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void registerListener(String key, ConfigListener listener) {
        listeners.put(key, listener);
        String currentValue = settings.get(key);
        if (!StringUtil.isEmpty(currentValue)) {
            listener.onConfigChanged(key, currentValue);
            log.info(messages[11] + key
                    + messages[12] + ReflectionUtil.getClassName(listener.getClass())
                    + messages[13] + currentValue + "");
        }

        // check and see if any updates
        xmlConfig.checkForUpdates(key);
    }

    private void notifyChanged(Map<String, String> oldSettings, Map<String, String> newSettings) {
        final int mode = AgentFlags.mode;
        for (String key : listeners.keySet()) {
            String value = newSettings.get(key);
            try {
                if ((value == null) && mode == 0) {
                    continue;
                }

                String oldValue = oldSettings.get(key);
                if ((oldValue != null) && oldValue.equals(value) && mode == 0) {
                    continue; // unchanged
                }

                ConfigListener callback = listeners.get(key);
                callback.onConfigChanged(key, value);
                String name = ReflectionUtil.getClassName(callback.getClass());
                log.info(messages[1]
                        + key + messages[0]
                        + messages[3] + oldValue + messages[6]
                        + value + messages[4] + name + "");
            } catch (Exception e) {
                log.error(messages[5]
                        + key + messages[2]
                        + value, e);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    /**
     * Return the scrubbing rules.
     * @return A set of scrubbing rules
     */
    public Set<String> getScrubRules() {
        return this.scrubRules;
    }

    /**
     * Updates the scrubbing rules.
     * @param rules The scrubbing rules
     */
    public void setScrubRules(Set<String> rules) {
        this.scrubRules = rules;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 'x';
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 66 : i % 5 == 1 ? 103: i % 5 == 2 ? 44: i % 5 == 3 ? 63 : 120));
        }
        return new String(cs).intern();
    }

}
