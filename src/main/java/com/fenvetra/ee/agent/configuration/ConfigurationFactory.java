package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.resolver.IdentityResolver;
import com.fenvetra.ee.agent.resolver.ResolvedConfiguration;
import com.fenvetra.ee.agent.resolver.ResolverResult;
import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Creates the loader of the agent's controller settings and identity. The settings are read from
 * the JVM's system properties (agent.controller.host, agent.controller.port, ...).
 */
public class ConfigurationFactory
{
    public static final String PROPERTY_PREFIX = "agent.";

    public static ConfigurationLoader createLoader(AgentLogger logger, String hostName,
                                                   IdentityResolver resolver, String nodeName)
    {
        return new SystemPropertyLoader(logger, hostName, resolver, nodeName);
    }

    static String property(String name, String defaultValue)
    {
        String value = System.getProperty(PROPERTY_PREFIX + name);
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }

    private static class SystemPropertyLoader implements ConfigurationLoader
    {
        private final AgentLogger logger;
        private final String hostName;
        private final IdentityResolver resolver;
        private final String nodeName;

        SystemPropertyLoader(AgentLogger logger, String hostName, IdentityResolver resolver, String nodeName)
        {
            this.logger = logger;
            this.hostName = hostName;
            this.resolver = resolver;
            this.nodeName = nodeName;
        }

        public ResolvedConfiguration load() throws ConfigurationException
        {
            String port = property("controller.port", "8090");
            ControllerSettings settings;
            try
            {
                settings = new ControllerSettings(
                        property("controller.host", "localhost"),
                        Integer.parseInt(port),
                        Boolean.parseBoolean(property("controller.ssl", "false")),
                        property("keystore.file", null),
                        property("keystore.password", null),
                        property("account.name", null),
                        property("account.accessKey", null),
                        property("account.credentialVersion", null));
            }
            catch (NumberFormatException e)
            {
                throw new ConfigurationException("bad controller port " + port, e);
            }
            String node = property("node.name", nodeName);
            IdentityListener identity = new IdentityListener(property("application.name", null),
                    property("tier.name", null), node, false);
            if (node == null && resolver != null)
            {
                identity.setIdentityResolver(resolver);
            }
            if (logger != null && logger.isDebugEnabled())
            {
                logger.debug("controller " + settings + ", node " + node);
            }
            return new ResolvedConfiguration(new ResolverResult(settings, identity), hostName,
                    node != null ? node : hostName);
        }

        public boolean isRemote()
        {
            return false;
        }
    }
}
