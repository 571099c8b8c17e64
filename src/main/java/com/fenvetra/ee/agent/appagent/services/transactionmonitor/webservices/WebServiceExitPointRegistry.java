package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The backend configurations of web service exit calls, as the transaction monitor configuration last gave them. */
public class WebServiceExitPointRegistry
{
    private static volatile List<BackendConfigWrapper> configs = Collections.emptyList();
    private static volatile boolean enabled;

    private WebServiceExitPointRegistry()
    {
    }

    public static void update(List<BackendConfigWrapper> backendConfigs, boolean isEnabled)
    {
        configs = Collections.unmodifiableList(new ArrayList<BackendConfigWrapper>(backendConfigs));
        enabled = isEnabled;
    }

    public static List<BackendConfigWrapper> getConfigs() { return configs; }

    public static boolean isEnabled() { return enabled; }
}
