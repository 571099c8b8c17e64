package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Told when the transaction monitor's part of the agent's XML settings changes: logs the new settings
 * together with the environment the service was configured with.
 */
public class ConfigSnapshotReporter implements ConfigProvider
{
    private static final Logger logger = Logger.getLogger(ConfigSnapshotReporter.class);
    private final Map<String, String> environment;

    public ConfigSnapshotReporter(Map<String, String> environment)
    {
        this.environment = environment;
    }

    public void onConfigData(ServiceConfigData config)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("transaction monitor settings changed: " + config.getType() + " " + environment);
        }
    }
}
