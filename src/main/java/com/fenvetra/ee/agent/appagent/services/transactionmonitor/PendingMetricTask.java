package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A component of the transaction monitor that the service sets up in one of two modes: it takes the
 * service's settings, is started with the engine, collects the service properties changed meanwhile
 * and writes them into the settings when told to apply them.
 */
public abstract class PendingMetricTask
{
    private final Map<String, String> pending = new LinkedHashMap<String, String>();
    protected ConfigData configData;
    protected IConfigManager configManager;
    protected BciEngineContext bciEngine;
    protected boolean primary;
    protected InterceptorMatchRules matchRules;

    public void init(ConfigData configData, IConfigManager configManager)
    {
        this.configData = configData;
        this.configManager = configManager;
    }

    public void configure(ConfigData configData)
    {
        this.configData = configData;
    }

    public void start(BciEngineContext bciEngine, boolean primary)
    {
        this.bciEngine = bciEngine;
        this.primary = primary;
    }

    /** Takes over the match rules of the task it replaces, with the engine. */
    public void initialize(InterceptorMatchRules matchRules, BciEngineContext bciEngine)
    {
        this.matchRules = matchRules;
        this.bciEngine = bciEngine;
    }

    public InterceptorMatchRules getMatchRules()
    {
        return matchRules;
    }

    /** Stops the task: the property changes not yet applied are dropped. */
    public synchronized void stop()
    {
        pending.clear();
    }

    public synchronized void onPropertyChanged(String serviceName, String key, String value)
    {
        pending.put(key, value);
    }

    public synchronized void apply()
    {
        if (configData != null)
        {
            configData.getProperties().putAll(pending);
        }
        pending.clear();
    }
}
