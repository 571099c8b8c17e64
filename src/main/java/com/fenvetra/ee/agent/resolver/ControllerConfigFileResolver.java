package com.fenvetra.ee.agent.resolver;

import com.fenvetra.ee.agent.appagent.kernel.ResolverLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Resolves the agent's application, tier and node names from a controller settings file (a
 * properties file with application-name, tier-name and node-name) or from the names given.
 */
public class ControllerConfigFileResolver implements ControllerConfigResolver
{
    private final ResolverLogger logger;
    private final String file;
    private final String[] names;
    private volatile IdentityListener identity;

    public ControllerConfigFileResolver(ResolverLogger logger, String file)
    {
        this.logger = logger;
        this.file = file;
        this.names = null;
    }

    /** @param names the application, tier and node names */
    public ControllerConfigFileResolver(ResolverLogger logger, String[] names)
    {
        this.logger = logger;
        this.file = null;
        this.names = names;
    }

    public void run()
    {
        if (names != null)
        {
            if (names.length >= 3)
            {
                identity = new IdentityListener(names[0], names[1], names[2], false);
            }
            return;
        }
        Properties p = new Properties();
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                p.load(in);
            }
            finally
            {
                in.close();
            }
            identity = new IdentityListener(p.getProperty("application-name"), p.getProperty("tier-name"),
                    p.getProperty("node-name"), false);
        }
        catch (Exception e)
        {
            logger.error("controller settings not read from " + file + ": " + e);
        }
    }

    public boolean isResolved()
    {
        IdentityListener i = identity;
        return i != null && i.getApplicationName() != null && i.getTierName() != null && i.getNodeName() != null;
    }

    public IdentityListener getIdentity()
    {
        return identity;
    }
}
