package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.File;

/**
 * Finds the agent's XML settings file: agent-config.xml in the agent's config folder, or the
 * alternate file the agent was started with.
 */
public class ConfigFileLocator
{
    public static final String CONFIG_FILE_NAME = "agent-config.xml";

    private static volatile File configDir;
    private static volatile File alternateConfig;

    /** Sets the config folder and, when not null, the alternate settings file. */
    public static void init(String configDirectory, String alternateConfigFile)
    {
        configDir = new File(configDirectory);
        alternateConfig = alternateConfigFile == null ? null : new File(alternateConfigFile);
    }

    public static File locate()
    {
        return new File(configDir, CONFIG_FILE_NAME);
    }

    public static File getConfig()
    {
        return alternateConfig != null ? alternateConfig : locate();
    }

    /** The alternate settings file, or null. */
    public static File getAlternateConfig()
    {
        return alternateConfig;
    }
}
