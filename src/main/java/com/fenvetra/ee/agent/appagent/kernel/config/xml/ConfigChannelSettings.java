package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.resolver.IdentityListener;

/**
 * What the agent's configuration channel starts from: the controller's place, the host's identity,
 * the agent's folders and names, and its identity resolution.
 */
public class ConfigChannelSettings
{
    private final String controllerHost;
    private final int controllerPort;
    private final String uniqueHostInformation;
    private final String installDir;
    private final String agentRuntimeDir;
    private final String applicationName;
    private final String tierName;
    private final IdentityListener resolver;
    private final String defaultNodeName;

    public ConfigChannelSettings(String controllerHost, int controllerPort, String uniqueHostInformation,
                                 String installDir, String agentRuntimeDir, String applicationName,
                                 String tierName, IdentityListener resolver, String defaultNodeName)
    {
        this.controllerHost = controllerHost;
        this.controllerPort = controllerPort;
        this.uniqueHostInformation = uniqueHostInformation;
        this.installDir = installDir;
        this.agentRuntimeDir = agentRuntimeDir;
        this.applicationName = applicationName;
        this.tierName = tierName;
        this.resolver = resolver;
        this.defaultNodeName = defaultNodeName;
    }

    public String getControllerHost()
    {
        return controllerHost;
    }

    public int getControllerPort()
    {
        return controllerPort;
    }

    public String getUniqueHostInformation()
    {
        return uniqueHostInformation;
    }

    /** The agent's arguments: the runtime folder, application and tier it was started with. */
    public String[] getAgentArgs()
    {
        return new String[]{agentRuntimeDir, applicationName, tierName};
    }

    public String getDefaultNodeName()
    {
        return defaultNodeName;
    }

    /** The account is named by the controller settings; the channel starts without a hint. */
    public String getAccountNameHint()
    {
        return null;
    }

    /** The host's unique identity doubles as the agent's custom identifier. */
    public String getCustomIdentifier()
    {
        return uniqueHostInformation;
    }

    public IdentityListener getResolver()
    {
        return resolver;
    }

    /** The folder the agent's property files are read from. */
    public String getPropertySource()
    {
        return installDir;
    }
}
