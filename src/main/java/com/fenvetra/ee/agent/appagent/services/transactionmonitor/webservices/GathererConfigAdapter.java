package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data gatherer config handed to a binding: registered under an index, by which the interceptors of
 * the binding find it again.
 */
public class GathererConfigAdapter
{
    private static final CopyOnWriteArrayList<MethodInvocationDataGathererConfig> configs = new CopyOnWriteArrayList<MethodInvocationDataGathererConfig>();

    private final MethodInvocationDataGathererConfig config;
    private final int index;

    public GathererConfigAdapter(MethodInvocationDataGathererConfig config)
    {
        this.config = config;
        synchronized (configs)
        {
            configs.add(config);
            this.index = configs.size() - 1;
        }
    }

    public int getIndex() { return index; }

    public MethodInvocationDataGathererConfig getConfig() { return config; }

    public static MethodInvocationDataGathererConfig getConfig(int index)
    {
        return index >= 0 && index < configs.size() ? configs.get(index) : null;
    }

    public static MethodInvocationDataGathererConfig getGathererConfig(int index)
    {
        return getConfig(index);
    }
}
