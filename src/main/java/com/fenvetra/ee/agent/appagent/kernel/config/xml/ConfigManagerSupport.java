package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.File;
import java.net.InetAddress;
import java.util.Map;

/**
 * Helpers of XmlConfigManager: the host's and node's names, the settings file, and file times.
 */
class ConfigManagerSupport
{
    static String getHostName(XmlConfigManager manager)
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            return "localhost";
        }
    }

    static String getNodeName(XmlConfigManager manager)
    {
        return manager.getNodeId();
    }

    static File getConfigFile(XmlConfigManager manager)
    {
        return ConfigFileLocator.locate();
    }

    static void recordLastModified(Map<String, Long> lastModified, String fileName)
    {
        lastModified.put(fileName, Long.valueOf(new File(fileName).lastModified()));
    }
}
