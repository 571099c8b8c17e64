package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared change handler of the agent's config file: knows which service each setting belongs to and
 * has the file watcher re-read the file when a newly registered setting may have changed.
 */
public class ConfigChangeHandler
{
    private final Map<String, String> serviceByKey = new ConcurrentHashMap<String, String>();
    private volatile ConfigFileWatcher watcher;
    private volatile long lastChecked;

    void setWatcher(ConfigFileWatcher watcher)
    {
        this.watcher = watcher;
    }

    /** Records that the setting key belongs to the service. */
    public void recordChange(String serviceName, String key)
    {
        serviceByKey.put(key, serviceName);
    }

    /** The service a setting key belongs to, or null. */
    public String getServiceName(String key)
    {
        return key == null ? null : serviceByKey.get(key);
    }

    /** Re-reads the config file if it changed since it was last read, so that the key's listener hears of it. */
    public void checkForUpdates(String key)
    {
        ConfigFileWatcher w = watcher;
        if (w == null)
        {
            return;
        }
        long modified = new File(w.getFileName()).lastModified();
        if (modified != lastChecked)
        {
            lastChecked = modified;
            w.doOnChange();
        }
    }
}
