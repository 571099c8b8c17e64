package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;

/**
 * A service that reads its own part of the agent's XML settings and is told when it changes.
 */
public interface ConfigProvider
{
    void onConfigData(ServiceConfigData config);

    /**
     * Hands the service its changed settings data.
     */
    default void update(ServiceConfigData config)
    {
        onConfigData(config);
    }
}
