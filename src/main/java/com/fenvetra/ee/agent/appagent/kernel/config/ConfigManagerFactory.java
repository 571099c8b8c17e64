package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigFileLocator;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.XmlConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.resolver.IdentityResolver;

import java.io.File;

/**
 * Creates the agent's config manager: the XML config manager over the settings file of the agent's
 * config folder (the install folder's conf folder unless one is given).
 */
public class ConfigManagerFactory
{
    public static final String DEFAULT_CONFIG_DIR_NAME = "conf";

    public static IConfigManager create(String installDir, String agentRuntimeDir, String logsDir,
                                        String agentName, String configDir, IdentityResolver resolver,
                                        String configSource) throws ConfigurationException
    {
        String dir = configDir != null ? configDir : installDir + File.separator + DEFAULT_CONFIG_DIR_NAME;
        ConfigFileLocator.init(dir, configSource);
        final XmlConfigManager manager = new XmlConfigManager(installDir, agentRuntimeDir, null, null,
                ConfigurationManager.getScheduler(), resolver, agentName);
        ConfigurationManager.getInstance().addRefreshListener(new Runnable()
        {
            public void run()
            {
                ((AgentConfiguration) manager.getIConfigChannel()).refreshConfiguration();
            }
        });
        return manager;
    }
}
