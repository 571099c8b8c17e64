package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The backend configurations of HTTP exit calls, as the transaction monitor configuration last gave them. */
public class HttpBackendConfigHandler
{
    private static final HttpBackendConfigHandler instance = new HttpBackendConfigHandler();

    private volatile List<BackendConfigWrapper> configs = Collections.emptyList();
    private volatile boolean enabled;

    public static HttpBackendConfigHandler getInstance()
    {
        return instance;
    }

    public void updateBackendConfigs(List<BackendConfigWrapper> backendConfigs, boolean isEnabled)
    {
        configs = Collections.unmodifiableList(new ArrayList<BackendConfigWrapper>(backendConfigs));
        enabled = isEnabled;
    }

    public List<BackendConfigWrapper> getBackendConfigs() { return configs; }

    public boolean isEnabled() { return enabled; }
}
