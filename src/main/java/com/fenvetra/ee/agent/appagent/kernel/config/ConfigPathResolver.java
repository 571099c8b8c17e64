package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.configuration.ConfigurationManager;

import java.io.File;

/**
 * Resolves a path relative to the agent's config folder (absolute paths stay as they are).
 */
public class ConfigPathResolver
{
    public static String resolvePath(String path)
    {
        File file = new File(path);
        if (file.isAbsolute())
        {
            return file.getPath();
        }
        String dir = ConfigurationManager.getConfigDir();
        return (dir != null ? new File(dir, path) : file.getAbsoluteFile()).getPath();
    }
}
